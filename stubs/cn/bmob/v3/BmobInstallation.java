// Stand-in for the Bmob SDK, written for this project.
// This device's row of the _Installation table: its installation id (made once and kept in the
// store), the device type and the push channels it subscribes to. subscribe/unsubscribe change
// the channels of this object; save() writes them to the row at once (it has no listener).
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cn.bmob.v3.exception.BmobException;

public class BmobInstallation extends BmobObject {

    private String installationId;
    private String deviceType;
    private List<String> channels;
    private transient Context context;

    public static BmobInstallation getCurrentInstallation(Context context) {
        BmobStore store = BmobStore.of(context);
        BmobInstallation installation = null;
        synchronized (store) {
            String id = getInstallationId(context);
            for (Object o : store.table("_Installation")) {
                if (id.equals(((JSONObject) o).getString("installationId"))) {
                    try {
                        installation = store.toObject((JSONObject) o, BmobInstallation.class, new LinkedHashMap<>());
                    } catch (BmobException e) {
                        throw new IllegalStateException(e.getMessage(), e);
                    }
                }
            }
            if (installation == null) {
                installation = new BmobInstallation();
                installation.installationId = id;
                installation.deviceType = "android";
            }
        }
        if (installation.channels == null) {
            installation.channels = new ArrayList<>();
        }
        installation.context = context;
        return installation;
    }

    public static String getInstallationId(Context context) {
        BmobStore store = BmobStore.of(context);
        synchronized (store) {
            String id = store.value("installationId");
            if (id == null) {
                id = BmobStore.randomId(32);
                store.setValue("installationId", id);
            }
            return id;
        }
    }

    public List<String> getChannels() {
        return channels;
    }

    public void subscribe(String channel) {
        if (!channels.contains(channel)) {
            channels.add(channel);
        }
    }

    public void unsubscribe(String channel) {
        channels.remove(channel);
    }

    public void save() {
        BmobStore store = BmobStore.of(context);
        synchronized (store) {
            try {
                JSONObject row = store.find("_Installation", getObjectId());
                if (row == null) {
                    insert(store, new JSONObject());
                } else {
                    BmobStore.write(this, row);
                    row.put("updatedAt", BmobStore.now());
                    store.persist();
                }
            } catch (BmobException e) {
                Log.e("Bmob", "installation not saved: " + e.getMessage());
            }
        }
    }
}
