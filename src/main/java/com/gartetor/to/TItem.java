package com.gartetor.to;

import java.io.Serializable;

/**
 * One entry of a server's list: a web app (name, url) or a video category (id, name). The field
 * names are the JSON keys Gson reads.
 */
public class TItem implements Serializable {
    /**
     * Only video categories fill id and only web apps fill url. A missing key leaves 0 or null.
     */
    public int id;
    public String name;
    public String url;
}
