package com.gartetor.to;

/**
 * A server's answer carrying one item: result 1 with the item in msg, or 0 with errorMsg. The
 * field names are the JSON keys Gson reads.
 */
public class TMsg<T> {
    public int result;
    public String errorMsg;
    /**
     * Null when result is 0 or the key is absent. With no setter, it is filled only by Gson.
     */
    public T msg;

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

    public T getMsg() {
        return msg;
    }
}
