package com.gartetor.bookstore.document;

/**
 * A login saved for an OPDS site: user name and password, the site's address, and the key it is
 * stored under (Codec.encode of the address). The site is also the server the account belongs to.
 */
public class OpdsLoginInfo {
    public String username;
    public String password;
    public String url;
    public String key;

    public OpdsLoginInfo(String username, String password, String url, String key) {
        this.username = username;
        this.password = password;
        this.url = url;
        this.key = key;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Another name for getUsername, returning the same field.
     */
    public String getUserName() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUrl() {
        return url;
    }

    /**
     * getUrl, getOpdsUrl and getServerUrl all return url, so one address serves all three.
     */
    public String getOpdsUrl() {
        return url;
    }

    public String getServerUrl() {
        return url;
    }
}
