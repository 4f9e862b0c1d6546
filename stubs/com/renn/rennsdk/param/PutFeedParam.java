package com.renn.rennsdk.param;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for the Renren SDK's "put feed" request: the feed's fields under their API names. */
public class PutFeedParam {
    public final Map<String, String> params = new LinkedHashMap<String, String>();

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setMessage(String message) {
        params.put("message", message);
    }

    public void setDescription(String description) {
        params.put("description", description);
    }

    public void setActionTargetUrl(String url) {
        params.put("actionTargetUrl", url);
    }

    public void setImageUrl(String url) {
        params.put("imageUrl", url);
    }

    public void setTargetUrl(String url) {
        params.put("targetUrl", url);
    }
}
