// Stand-in for the Bmob SDK, written for this project.
// Answer of BmobUser.loginByAccount: the user, or null and the error. Main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class LogInListener<T> {

    public abstract void done(T user, BmobException e);
}
