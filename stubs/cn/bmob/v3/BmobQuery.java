// Stand-in for the Bmob SDK, written for this project.
// A query over the rows kept by BmobStore. The table is learnt from the listener's type argument
// (new FindListener<Movie>() {...} queries Movie; User and other BmobUser classes query _User).
// Conditions on one key combine as the SDK's "where" does: addWhereEqualTo replaces what the key
// had, the other conditions are added to it. Without setLimit a query answers 10 rows.
// Listeners are called on the main thread.
package cn.bmob.v3;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

public class BmobQuery<T> {

    private final Map<String, Object> where = new LinkedHashMap<>();
    private List<BmobQuery<T>> ands;
    private String relatedKey;
    private BmobPointer relatedTo;
    private String include;
    private String order;
    private int limit = 10;
    private int skip;

    public void addWhereEqualTo(String key, Object value) {
        where.put(key, value);
    }

    public void addWhereContainedIn(String key, Collection<?> values) {
        op(key, "$in", values);
    }

    public void addWhereContains(String key, String value) {
        op(key, "$contains", value);
    }

    public void addWhereExists(String key) {
        op(key, "$exists", Boolean.TRUE);
    }

    public void addWhereGreaterThanOrEqualTo(String key, Object value) {
        op(key, "$gte", value);
    }

    /** Rows whose pointer (or relation) key refers to a row of className that inner matches. */
    public void addWhereMatchesQuery(String key, String className, BmobQuery<?> inner) {
        op(key, "$inQuery", new Object[]{className, inner});
    }

    /** Rows that are in the relation key of the object the pointer refers to. */
    public void addWhereRelatedTo(String key, BmobPointer pointer) {
        relatedKey = key;
        relatedTo = pointer;
    }

    public void and(List<BmobQuery<T>> queries) {
        ands = new ArrayList<>(queries);
    }

    public void include(String include) {
        this.include = include;
    }

    public void order(String order) {
        this.order = order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    private void op(String key, String op, Object value) {
        Object ops = where.get(key);
        if (!(ops instanceof Ops)) {
            ops = new Ops();
            where.put(key, ops);
        }
        ((Ops) ops).put(op, value);
    }

    private static class Ops extends LinkedHashMap<String, Object> {
    }

    /**
     * Rows come from the local store file rather than the Bmob server, but the check for a
     * connected network is kept, so an offline device still gets error 9016 as it would from the
     * SDK.
     */
    public void findObjects(Context context, final FindListener<T> listener) {
        try {
            if (!online(context)) {
                throw new BmobException(9016, "The network is not available,please check your network!");
            }
            Class<T> cls = resultClass(listener, FindListener.class);
            BmobStore store = BmobStore.of(context);
            final List<T> result = new ArrayList<>();
            synchronized (store) {
                List<JSONObject> rows = rows(store, BmobStore.tableOf(cls));
                sort(rows);
                Map<String, Object> tree = BmobStore.includeTree(include);
                for (int i = Math.max(skip, 0); i < rows.size() && result.size() < limit; i++) {
                    result.add(store.toObject(rows.get(i), cls, tree));
                }
            }
            BmobStore.post(() -> listener.onSuccess(result));
        } catch (BmobException e) {
            BmobStore.post(() -> listener.onError(e.getErrorCode(), e.getMessage()));
        }
    }

    /**
     * Unlike findObjects, this stub never checks the network before answering, so getObject
     * succeeds offline, where the SDK needs a connection to fetch the row.
     */
    public void getObject(Context context, final String objectId, final GetListener<T> listener) {
        try {
            Class<T> cls = resultClass(listener, GetListener.class);
            BmobStore store = BmobStore.of(context);
            final T result;
            synchronized (store) {
                JSONObject row = store.find(BmobStore.tableOf(cls), objectId);
                if (row == null) {
                    throw new BmobException(BmobStore.NOT_FOUND, "object not found for " + objectId + ".");
                }
                result = store.toObject(row, cls, BmobStore.includeTree(include));
            }
            BmobStore.post(() -> listener.onSuccess(result));
        } catch (BmobException e) {
            BmobStore.post(() -> listener.onFailure(e.getErrorCode(), e.getMessage()));
        }
    }

    /** As the SDK does, a query needs a connected network (no Context: not checked). */
    private static boolean online(Context context) {
        android.net.ConnectivityManager cm = context == null ? null
                : (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return cm == null || (info != null && info.isConnected());
    }

    @SuppressWarnings("unchecked")
    private Class<T> resultClass(Object listener, Class<?> base) throws BmobException {
        Class<?> c = BmobStore.typeArgument(listener, base);
        if (c == null || !BmobObject.class.isAssignableFrom(c)) {
            throw new BmobException(BmobStore.OTHER, "unknown result class for " + listener.getClass().getName());
        }
        return (Class<T>) c;
    }

    private List<JSONObject> rows(BmobStore store, String table) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.table(table)) {
            if (matches(store, (JSONObject) o)) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private boolean matches(BmobStore store, JSONObject row) {
        for (Map.Entry<String, Object> w : where.entrySet()) {
            Object v = row.get(w.getKey());
            if (!(w.getValue() instanceof Ops)) {
                if (!same(v, w.getValue())) {
                    return false;
                }
                continue;
            }
            for (Map.Entry<String, Object> op : ((Ops) w.getValue()).entrySet()) {
                if (!test(store, v, op.getKey(), op.getValue())) {
                    return false;
                }
            }
        }
        if (relatedTo != null) {
            BmobObject owner = relatedTo.getTarget();
            JSONObject ownerRow = store.find(BmobStore.tableOf(owner.getClass()), owner.getObjectId());
            if (!referenced(ownerRow == null ? null : ownerRow.get(relatedKey), row.getString("objectId"))) {
                return false;
            }
        }
        if (ands != null) {
            for (BmobQuery<T> q : ands) {
                if (!q.matches(store, row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean test(BmobStore store, Object v, String op, Object arg) {
        switch (op) {
            case "$in":
                for (Object a : (Collection<?>) arg) {
                    if (same(v, a)) {
                        return true;
                    }
                }
                return false;
            case "$contains":
                return v instanceof String && arg != null && ((String) v).contains((String) arg);
            case "$exists":
                return v != null;
            case "$gte":
                return v != null && compare(v, JSON.toJSON(arg)) >= 0;
            case "$inQuery":
                Object[] a = (Object[]) arg;
                Set<String> ids = new HashSet<>();
                for (JSONObject r : ((BmobQuery<?>) a[1]).rows(store, (String) a[0])) {
                    ids.add(r.getString("objectId"));
                }
                for (String id : ids) {
                    if (referenced(v, id)) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** Whether a pointer, or a relation, stored in a field refers to objectId. */
    private static boolean referenced(Object field, String objectId) {
        if (!(field instanceof JSONObject) || objectId == null) {
            return false;
        }
        JSONObject f = (JSONObject) field;
        if (BmobStore.isPointer(f)) {
            return objectId.equals(f.getString("objectId"));
        }
        JSONArray ids = f.getJSONArray("objects");
        return "Relation".equals(f.getString("__type")) && ids != null && ids.contains(objectId);
    }

    private static boolean same(Object stored, Object value) {
        if (stored == null || value == null) {
            return stored == value;
        }
        if (value instanceof BmobObject) {
            return referenced(stored, ((BmobObject) value).getObjectId());
        }
        Object v = JSON.toJSON(value);
        if (stored instanceof Number && v instanceof Number) {
            return new BigDecimal(stored.toString()).compareTo(new BigDecimal(v.toString())) == 0;
        }
        return stored.equals(v);
    }

    /** Numbers by value, the rest (strings, such as the times) by text; null first. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return a.toString().compareTo(b.toString());
    }

    private void sort(List<JSONObject> rows) {
        if (order == null) {
            return;
        }
        final String[] keys = order.split(",");
        Collections.sort(rows, (x, y) -> {
            for (String k : keys) {
                k = k.trim();
                boolean desc = k.startsWith("-");
                String key = desc ? k.substring(1) : k;
                int c = compare(x.get(key), y.get(key));
                if (c != 0) {
                    return desc ? -c : c;
                }
            }
            return 0;
        });
    }
}
