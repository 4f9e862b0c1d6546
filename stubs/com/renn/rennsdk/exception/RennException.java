package com.renn.rennsdk.exception;

/** Stands in for the Renren SDK's checked exception: a request that can't be sent. */
public class RennException extends Exception {
    public RennException(String message) {
        super(message);
    }
}
