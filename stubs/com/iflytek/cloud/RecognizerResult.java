package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK's RecognizerResult: the service's JSON for one result. */
public class RecognizerResult {
    public String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
