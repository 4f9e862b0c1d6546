package com.gartetor.to;

import java.util.List;

/**
 * A server's answer carrying a list: result 1 with the items in msg, or 0 with errorMsg. The
 * field names are the JSON keys Gson reads.
 */
public class TMsgList<T> {
    public int result;
    public String errorMsg;
    /**
     * Null, not an empty list, when the key is absent. Callers must check before iterating.
     */
    public List<T> msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<T> getMsg() {
        return msg;
    }
}
