// Stand-in written for this project for the Umeng social SDK's SocializeException
// (the error type of UMAuthListener.onError).
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
