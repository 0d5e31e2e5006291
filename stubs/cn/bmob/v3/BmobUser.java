// Stand-in for the Bmob SDK, written for this project.
// An account: a row of the _User table (username, password, mobilePhoneNumber and the
// subclass's own fields). The logged-in user's objectId is kept in the store ("session"), so a
// restart keeps the session until logOut. A QQ/WeChat/Weibo login links the platform's user id
// to a user row (authData) and logs that user in. A user row may only be changed by that user,
// and usernames and phone numbers are unique.
package cn.bmob.v3;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.OtherLoginListener;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;
import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {

    private String username;
    private String password;
    private String mobilePhoneNumber;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    /** Adds the account (the username and phone number must be free) and logs it in. */
    public void signUp(Context context, final SaveListener listener) {
        try {
            BmobStore store = BmobStore.of(context);
            synchronized (store) {
                if (username == null || username.isEmpty()) {
                    throw new BmobException(200, "username is missing.");
                }
                if (password == null || password.isEmpty()) {
                    throw new BmobException(201, "password is missing.");
                }
                if (findBy(store, "username", username) != null) {
                    throw new BmobException(202, "username '" + username + "' already taken.");
                }
                if (mobilePhoneNumber != null && findBy(store, "mobilePhoneNumber", mobilePhoneNumber) != null) {
                    throw new BmobException(209, "mobilePhoneNumber '" + mobilePhoneNumber + "' already taken.");
                }
                insert(store, new JSONObject());
                store.setValue("session", getObjectId());
            }
            BmobStore.post(listener::onSuccess);
        } catch (BmobException e) {
            BmobStore.post(() -> listener.onFailure(e.getErrorCode(), e.getMessage()));
        }
    }

    /** Logs in with the username or the mobile phone number, and the password. */
    public static <T> void loginByAccount(Context context, String account, String password, final LogInListener<T> listener) {
        T user = null;
        BmobException error = null;
        try {
            BmobStore store = BmobStore.of(context);
            synchronized (store) {
                JSONObject row = findBy(store, "username", account);
                if (row == null) {
                    row = findBy(store, "mobilePhoneNumber", account);
                }
                // The password is compared with the text kept in the user's row here, where the
                // SDK sends it to the Bmob server to be checked.
                if (row == null || password == null || !password.equals(row.getString("password"))) {
                    throw new BmobException(101, "username or password incorrect.");
                }
                user = store.toObject(row, userClass(listener), new LinkedHashMap<>());
                store.setValue("session", row.getString("objectId"));
            }
        } catch (BmobException e) {
            error = e;
        }
        final T result = user;
        final BmobException ex = error;
        BmobStore.post(() -> listener.done(result, ex));
    }

    /** A third-party platform's login (QQ, WeChat, Weibo): the platform user id and its token. */
    public static class BmobThirdUserAuth {

        public static final String SNS_TYPE_QQ = "qq";
        public static final String SNS_TYPE_WEIXIN = "weixin";
        public static final String SNS_TYPE_WEIBO = "weibo";

        final String snsType;
        final String accessToken;
        final String expiresIn;
        final String userId;

        public BmobThirdUserAuth(String snsType, String accessToken, String expiresIn, String userId) {
            this.snsType = snsType;
            this.accessToken = accessToken;
            this.expiresIn = expiresIn;
            this.userId = userId;
        }
    }

    /**
     * Logs in the user that the platform account is linked to (the row's authData); the first
     * time, a user with a generated username is made for it.
     */
    public static void loginWithAuthData(Context context, BmobThirdUserAuth auth, final OtherLoginListener listener) {
        try {
            BmobStore store = BmobStore.of(context);
            final org.json.JSONObject answer;
            synchronized (store) {
                if (auth == null || auth.snsType == null || auth.userId == null || auth.userId.isEmpty()) {
                    throw new BmobException(301, "authData is missing.");
                }
                String idKey = BmobThirdUserAuth.SNS_TYPE_WEIBO.equals(auth.snsType) ? "uid" : "openid";
                JSONObject data = new JSONObject();
                data.put(idKey, auth.userId);
                data.put("access_token", auth.accessToken);
                data.put("expires_in", auth.expiresIn);
                JSONObject row = null;
                for (Object o : store.table("_User")) {
                    JSONObject authData = ((JSONObject) o).getJSONObject("authData");
                    JSONObject linked = authData == null ? null : authData.getJSONObject(auth.snsType);
                    if (linked != null && auth.userId.equals(linked.getString(idKey))) {
                        row = (JSONObject) o;
                    }
                }
                if (row == null) {
                    row = new JSONObject();
                    String name;
                    do {
                        name = BmobStore.randomId(10);
                    } while (findBy(store, "username", name) != null);
                    row.put("username", name);
                    row.put("authData", new JSONObject());
                    store.insert("_User", row);
                }
                row.getJSONObject("authData").put(auth.snsType, data);
                store.setValue("session", row.getString("objectId"));
                JSONObject all = new JSONObject();
                all.put(auth.snsType, data);
                try {
                    answer = new org.json.JSONObject(all.toJSONString());
                } catch (org.json.JSONException e) {
                    throw new BmobException(BmobStore.OTHER, e.getMessage());
                }
            }
            BmobStore.post(() -> listener.onSuccess(answer));
        } catch (BmobException e) {
            BmobStore.post(() -> listener.onFailure(e.getErrorCode(), e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> userClass(LogInListener<T> listener) {
        Class<?> c = BmobStore.typeArgument(listener, LogInListener.class);
        return (Class<T>) (c != null && BmobUser.class.isAssignableFrom(c) ? c : BmobUser.class);
    }

    /** The logged-in user as the given class, read from the store; null when nobody is logged in. */
    public static <T> T getCurrentUser(Context context, Class<T> cls) {
        BmobStore store;
        try {
            store = BmobStore.of(context);
        } catch (IllegalStateException e) {
            return null;
        }
        synchronized (store) {
            JSONObject row = store.find("_User", store.value("session"));
            if (row == null) {
                return null;
            }
            try {
                return store.toObject(row, cls, new LinkedHashMap<>());
            } catch (BmobException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }

    public static void logOut(Context context) {
        BmobStore.of(context).setValue("session", null);
    }

    /** Sets a new password on the account whose phone number the SMS code was sent to. */
    public static void resetPasswordBySMSCode(Context context, String code, String newPassword, final ResetPasswordByCodeListener listener) {
        BmobException error = null;
        try {
            BmobStore store = BmobStore.of(context);
            synchronized (store) {
                String phone = BmobSMS.phoneOf(store, code);
                if (phone == null) {
                    throw new BmobException(207, "code error.");
                }
                JSONObject row = findBy(store, "mobilePhoneNumber", phone);
                if (row == null) {
                    throw new BmobException(101, "no user with mobilePhoneNumber " + phone + ".");
                }
                if (newPassword == null || newPassword.isEmpty()) {
                    throw new BmobException(201, "password is missing.");
                }
                BmobSMS.consume(store, phone);
                row.put("password", newPassword);
                row.put("updatedAt", BmobStore.now());
                store.persist();
            }
        } catch (BmobException e) {
            error = e;
        }
        final BmobException ex = error;
        BmobStore.post(() -> listener.done(ex));
    }

    static JSONObject findBy(BmobStore store, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Object o : store.table("_User")) {
            if (value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Override
    void checkWrite(BmobStore store, String id) throws BmobException {
        if (!id.equals(store.value("session"))) {
            throw new BmobException(206, "User cannot be altered without sessionToken Error.");
        }
        JSONObject other = findBy(store, "username", username);
        if (other != null && !id.equals(other.getString("objectId"))) {
            throw new BmobException(202, "username '" + username + "' already taken.");
        }
        other = findBy(store, "mobilePhoneNumber", mobilePhoneNumber);
        if (other != null && !id.equals(other.getString("objectId"))) {
            throw new BmobException(209, "mobilePhoneNumber '" + mobilePhoneNumber + "' already taken.");
        }
    }
}
