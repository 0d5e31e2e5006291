// Stand-in for the Bmob push SDK, written for this project.
// The broadcast a push message arrives with; its text is in the "msg" extra.
package cn.bmob.push;

public class PushConstants {

    public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
    public static final String EXTRA_PUSH_MESSAGE_STRING = "msg";
}
