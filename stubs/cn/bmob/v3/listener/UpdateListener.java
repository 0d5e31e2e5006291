// Stand-in for the Bmob SDK, written for this project.
// Answer of a save / update / delete of a BmobObject, called on the main thread.
package cn.bmob.v3.listener;

public abstract class UpdateListener {

    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
