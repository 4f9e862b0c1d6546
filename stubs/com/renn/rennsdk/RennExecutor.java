package com.renn.rennsdk;

/** Stands in for the Renren SDK's request executor; only its callback type is used. */
public interface RennExecutor {
    interface CallBack {
        void onSuccess();

        void onFailed(String errorCode, String errorMessage);
    }
}
