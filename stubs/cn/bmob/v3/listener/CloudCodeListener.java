// Stand-in for the Bmob SDK, written for this project.
// Answer of AsyncCustomEndpoints.callEndpoint, called on the main thread.
package cn.bmob.v3.listener;

public abstract class CloudCodeListener {

    public abstract void onSuccess(Object result);

    public abstract void onFailure(int code, String msg);
}
