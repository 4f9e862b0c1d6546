package common.core.loading;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the page reader needs to open a journal article: the book's ssid, its page count, and the
 * reader's page table (kind of page -> count).
 */
public class ResourceData implements Serializable {
    public String ssid;
    public int totalPage;
    /**
     * Starts empty, never null: keys are kinds of page, values their counts.
     */
    public Map<Integer, Integer> pageInfo = new HashMap<Integer, Integer>();

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
