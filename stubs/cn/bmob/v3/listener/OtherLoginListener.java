// Stand-in for the Bmob SDK, written for this project.
// Answer of BmobUser.loginWithAuthData (the platform's auth data on success). Main thread.
package cn.bmob.v3.listener;

import org.json.JSONObject;

public abstract class OtherLoginListener {

    public abstract void onSuccess(JSONObject authData);

    public abstract void onFailure(int code, String msg);
}
