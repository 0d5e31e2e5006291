// Stand-in for the Bmob SDK, written for this project.
// The app's cloud functions, computed here from the local store (BmobStore). The account of a
// user is the table "AccountHistory": one row per entry {uid, fee (signed amount), lastFee
// (balance after it), type (label shown), ...}; the balance is the sum of the user's fees.
//   getServerTimemillis {rewardId}  -> the time in ms (this device's clock), as text
//   getATCount {uid}                -> the user's balance, as text
//   doACash {uid, fee, name, phone, bank + cardNumber | alipay}
//                                   -> "error" when the fee is not a positive amount or is over
//                                      the balance; otherwise records the withdrawal and answers
//                                      the new balance, as text
//   getAHList {uid, page}           -> {"results":[{fee, createdAt, lastFee, type}, ...]} as text,
//                                      newest first, 50 entries a page (page 1 first)
// An unknown function fails. The listener is called on the main thread.
package cn.bmob.v3;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

public class AsyncCustomEndpoints {

    private static final String ACCOUNT = "AccountHistory";
    private static final int PAGE_SIZE = 50;

    public void callEndpoint(Context context, String name, JSONObject params, final CloudCodeListener listener) {
        try {
            BmobStore store = BmobStore.of(context);
            final Object result;
            synchronized (store) {
                result = call(store, name, params == null ? new JSONObject() : params);
            }
            BmobStore.post(() -> listener.onSuccess(result));
        } catch (BmobException e) {
            BmobStore.post(() -> listener.onFailure(e.getErrorCode(), e.getMessage()));
        }
    }

    private Object call(BmobStore store, String name, JSONObject params) throws BmobException {
        String uid = params.optString("uid");
        switch (String.valueOf(name)) {
            case "getServerTimemillis":
                return String.valueOf(System.currentTimeMillis());
            case "getATCount":
                return plain(balance(store, uid));
            case "doACash": {
                BigDecimal fee;
                try {
                    fee = new BigDecimal(params.optString("fee").trim());
                } catch (NumberFormatException e) {
                    return "error";
                }
                BigDecimal balance = balance(store, uid);
                if (fee.signum() <= 0 || fee.compareTo(balance) > 0) {
                    return "error";
                }
                BigDecimal left = balance.subtract(fee);
                com.alibaba.fastjson.JSONObject row = new com.alibaba.fastjson.JSONObject();
                row.put("uid", uid);
                row.put("fee", BmobStore.number(fee.negate()));
                row.put("lastFee", BmobStore.number(left));
                row.put("type", "提现");
                for (String key : new String[]{"bank", "cardNumber", "alipay", "name", "phone"}) {
                    if (params.has(key)) {
                        row.put(key, params.optString(key));
                    }
                }
                store.insert(ACCOUNT, row);
                return plain(left);
            }
            case "getAHList": {
                List<com.alibaba.fastjson.JSONObject> rows = entries(store, uid);
                Collections.reverse(rows);
                int page = Math.max(params.optInt("page", 1), 1);
                JSONArray results = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
                    com.alibaba.fastjson.JSONObject r = rows.get(i);
                    com.alibaba.fastjson.JSONObject e = new com.alibaba.fastjson.JSONObject();
                    e.put("fee", r.get("fee"));
                    e.put("createdAt", r.get("createdAt"));
                    e.put("lastFee", r.get("lastFee"));
                    e.put("type", r.get("type"));
                    results.add(e);
                }
                com.alibaba.fastjson.JSONObject answer = new com.alibaba.fastjson.JSONObject();
                answer.put("results", results);
                return answer.toJSONString();
            }
            default:
                throw new BmobException(BmobStore.NOT_FOUND, "cloud function " + name + " not found.");
        }
    }

    /** The user's entries, oldest first. */
    private static List<com.alibaba.fastjson.JSONObject> entries(BmobStore store, String uid) {
        List<com.alibaba.fastjson.JSONObject> list = new ArrayList<>();
        for (Object o : store.table(ACCOUNT)) {
            com.alibaba.fastjson.JSONObject r = (com.alibaba.fastjson.JSONObject) o;
            if (uid.equals(r.getString("uid"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static BigDecimal balance(BmobStore store, String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (com.alibaba.fastjson.JSONObject r : entries(store, uid)) {
            BigDecimal fee = TypeUtils.castToBigDecimal(r.get("fee"));
            if (fee != null) {
                sum = sum.add(fee);
            }
        }
        return sum;
    }

    private static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }
}
