// Stand-in for the Bmob SDK, written for this project.
// There is no SMS gateway here: requestSMSCode makes a six-digit code for the phone, keeps it in
// the store and writes it to the log (tag "BmobSMS") in place of the text message.
// verifySmsCode and BmobUser.resetPasswordBySMSCode check it; a code is used once.
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

public class BmobSMS {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void requestSMSCode(Context context, String phone, String template, final RequestSMSCodeListener listener) {
        BmobStore store = BmobStore.of(context);
        final Integer smsId;
        synchronized (store) {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.map("sms").put(phone, code);
            smsId = (store.value("smsSeq") == null ? 0 : Integer.parseInt(store.value("smsSeq"))) + 1;
            store.setValue("smsSeq", smsId);
            Log.i("BmobSMS", "SMS " + smsId + " (" + template + ") to " + phone + ": code " + code);
        }
        BmobStore.post(() -> listener.done(smsId, null));
    }

    public static void verifySmsCode(Context context, String phone, String code, final VerifySMSCodeListener listener) {
        BmobStore store = BmobStore.of(context);
        final BmobException ex;
        synchronized (store) {
            if (code != null && code.equals(store.map("sms").getString(phone))) {
                consume(store, phone);
                ex = null;
            } else {
                ex = new BmobException(207, "code error.");
            }
        }
        BmobStore.post(() -> listener.done(ex));
    }

    /** The phone the code was sent to, or null. */
    static String phoneOf(BmobStore store, String code) {
        if (code == null) {
            return null;
        }
        for (java.util.Map.Entry<String, Object> e : store.map("sms").entrySet()) {
            if (code.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    static void consume(BmobStore store, String phone) {
        JSONObject sms = store.map("sms");
        sms.remove(phone);
        store.persist();
    }
}
