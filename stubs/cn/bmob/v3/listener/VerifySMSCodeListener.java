// Stand-in for the Bmob SDK, written for this project.
// Answer of an SMS-code check: e is null on success. Main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class VerifySMSCodeListener {

    public abstract void done(BmobException e);
}
