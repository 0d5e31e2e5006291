// Stand-in for the Bmob SDK, written for this project.
// Answer of BmobQuery.getObject, called on the main thread.
package cn.bmob.v3.listener;

public abstract class GetListener<T> {

    public abstract void onSuccess(T object);

    public abstract void onFailure(int code, String msg);
}
