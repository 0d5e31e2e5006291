// Stand-in for the Bmob SDK, written for this project.
// The error handed to the done(...) listeners: a Bmob error code and its message.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
