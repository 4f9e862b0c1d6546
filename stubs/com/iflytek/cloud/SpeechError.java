package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK's SpeechError: the service's error code and description. */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /** As the SDK: the description, with the code appended when asked. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + code + ")" : description;
    }
}
