// Stand-in for the Bmob SDK, written for this project.
// Answer of BmobSMS.requestSMSCode: the SMS id, or null and the error. Main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class RequestSMSCodeListener {

    public abstract void done(Integer smsId, BmobException e);
}
