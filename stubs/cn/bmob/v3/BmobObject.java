// Stand-in for the Bmob SDK, written for this project.
// A row of a Bmob table. The table is the class's simple name (_User for BmobUser subclasses);
// the row holds the declared fields of the class hierarchy (not static/transient) that are set.
// The rows are kept by BmobStore; listeners are called on the main thread.
package cn.bmob.v3;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {

    private String objectId;
    private String createdAt;
    String updatedAt;
    /** Counter changes waiting for the next save or update. */
    transient Map<String, Number> increments;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void increment(String key) {
        increment(key, 1);
    }

    public void increment(String key, Number amount) {
        if (increments == null) {
            increments = new LinkedHashMap<>();
        }
        increments.put(key, amount);
    }

    /** Adds a new row; this object gets its objectId, createdAt and updatedAt. */
    public void save(Context context, final SaveListener listener) {
        try {
            insert(BmobStore.of(context), new JSONObject());
            BmobStore.post(listener::onSuccess);
        } catch (BmobException e) {
            BmobStore.post(() -> listener.onFailure(e.getErrorCode(), e.getMessage()));
        }
    }

    final void insert(BmobStore store, JSONObject row) throws BmobException {
        BmobStore.write(this, row);
        store.insert(BmobStore.tableOf(getClass()), row);
        increments = null;
        objectId = row.getString("objectId");
        createdAt = row.getString("createdAt");
        updatedAt = row.getString("updatedAt");
    }

    public void update(Context context, UpdateListener listener) {
        update(context, objectId, listener);
    }

    /** Writes the fields that are set (and the increments) to the row with that objectId. */
    public void update(Context context, String objectId, final UpdateListener listener) {
        try {
            BmobStore store = BmobStore.of(context);
            synchronized (store) {
                JSONObject row = existing(store, objectId);
                checkWrite(store, objectId);
                BmobStore.write(this, row);
                row.put("updatedAt", BmobStore.now());
                store.persist();
                increments = null;
                updatedAt = row.getString("updatedAt");
            }
            BmobStore.post(listener::onSuccess);
        } catch (BmobException e) {
            BmobStore.post(() -> listener.onFailure(e.getErrorCode(), e.getMessage()));
        }
    }

    public void delete(Context context, final DeleteListener listener) {
        try {
            BmobStore store = BmobStore.of(context);
            synchronized (store) {
                existing(store, objectId);
                checkWrite(store, objectId);
                store.delete(BmobStore.tableOf(getClass()), objectId);
            }
            BmobStore.post(listener::onSuccess);
        } catch (BmobException e) {
            BmobStore.post(() -> listener.onFailure(e.getErrorCode(), e.getMessage()));
        }
    }

    private JSONObject existing(BmobStore store, String id) throws BmobException {
        if (id == null || id.isEmpty()) {
            throw new BmobException(BmobStore.MISSING_ID, "objectId is missing");
        }
        JSONObject row = store.find(BmobStore.tableOf(getClass()), id);
        if (row == null) {
            throw new BmobException(BmobStore.NOT_FOUND, "object not found for " + id + ".");
        }
        return row;
    }

    /** Who may change the row; any client may change an ordinary row. */
    void checkWrite(BmobStore store, String id) throws BmobException {
    }
}
