// Stand-in for the Bmob SDK, written for this project.
// There is no Bmob server here: this is the back end's data kept in the app's private files
// (<filesDir>/bmob-store.json, read and written with fastjson), so a restart sees what was saved
// (and a file changed from outside, e.g. test data, is read again).
// Layout: {"tables":{"<table>":[row,...]}, "session":"<objectId of the logged-in _User>",
//          "installationId":"...", "sms":{"<phone>":"<code>"}, "smsSeq":n}
// A row holds objectId, createdAt, updatedAt ("yyyy-MM-dd HH:mm:ss") and the object's fields;
// a field holding another object is stored as {"__type":"Pointer","className","objectId"},
// a BmobRelation as {"__type":"Relation","className","objects":[objectId,...]},
// a BmobDate as {"__type":"Date","iso":"yyyy-MM-dd HH:mm:ss"}.
// Every listener is called on the main thread (posted to the main Looper), as the SDK does;
// the work itself is done at once.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.exception.BmobException;

final class BmobStore {

    static final int NOT_FOUND = 101;
    static final int MISSING_ID = 104;
    static final int OTHER = 9015;

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static BmobStore current;

    private final File file;
    private final JSONObject root;
    /** The file's time when last read or written here; another time means it was changed outside. */
    private long stamp;

    private BmobStore(File file, JSONObject root) {
        this.file = file;
        this.root = root;
        this.stamp = file.lastModified();
    }

    /** The store of this app (the one last opened when context is null). */
    static synchronized BmobStore of(Context context) {
        if (context == null) {
            if (current == null) {
                throw new IllegalStateException("Bmob store used before any Context was given");
            }
            return current;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File f = new File(app.getFilesDir(), "bmob-store.json");
        if (current == null || !current.file.equals(f) || current.stamp != f.lastModified()) {
            current = new BmobStore(f, load(app, f));
        }
        return current;
    }

    /** The stored tables; a new install starts from the operator's rows in assets/bmob-seed.json. */
    private static JSONObject load(Context app, File f) {
        try (InputStream in = f.isFile() ? new FileInputStream(f) : app.getAssets().open("bmob-seed.json")) {
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            JSONObject o = JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            if (o != null) {
                return o;
            }
        } catch (IOException | RuntimeException e) {
            android.util.Log.e("Bmob", "unreadable store " + f, e);
        }
        return new JSONObject();
    }

    synchronized void persist() {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(root).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        stamp = file.lastModified();
    }

    /** Answers reach the listener on the main thread a network round trip (50 ms) later, as from the server. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, 50);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String randomId(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    // ---- plain values kept beside the tables ----

    synchronized String value(String key) {
        return root.getString(key);
    }

    synchronized void setValue(String key, Object value) {
        if (value == null) {
            root.remove(key);
        } else {
            root.put(key, value);
        }
        persist();
    }

    synchronized JSONObject map(String key) {
        JSONObject m = root.getJSONObject(key);
        if (m == null) {
            m = new JSONObject();
            root.put(key, m);
        }
        return m;
    }

    // ---- tables ----

    static String tableOf(Class<?> cls) {
        if (BmobUser.class.isAssignableFrom(cls)) {
            return "_User";
        }
        if (BmobInstallation.class.isAssignableFrom(cls)) {
            return "_Installation";
        }
        return cls.getSimpleName();
    }

    synchronized JSONArray table(String name) {
        JSONObject tables = map("tables");
        JSONArray t = tables.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            tables.put(name, t);
        }
        return t;
    }

    synchronized JSONObject find(String table, String objectId) {
        if (objectId == null) {
            return null;
        }
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (objectId.equals(row.getString("objectId"))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row with a new objectId and the times; returns it. */
    synchronized JSONObject insert(String table, JSONObject row) {
        String id;
        do {
            id = randomId(10);
        } while (find(table, id) != null);
        String time = now();
        row.put("objectId", id);
        row.put("createdAt", time);
        row.put("updatedAt", time);
        table(table).add(row);
        persist();
        return row;
    }

    synchronized boolean delete(String table, String objectId) {
        JSONObject row = find(table, objectId);
        if (row == null) {
            return false;
        }
        table(table).remove(row);
        persist();
        return true;
    }

    // ---- objects <-> rows ----

    static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class && c != BmobObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static JSONObject pointer(BmobObject target) {
        JSONObject p = new JSONObject();
        p.put("__type", "Pointer");
        p.put("className", tableOf(target.getClass()));
        p.put("objectId", target.getObjectId());
        return p;
    }

    static boolean isPointer(Object v) {
        return v instanceof JSONObject && "Pointer".equals(((JSONObject) v).getString("__type"));
    }

    /**
     * Writes the fields of obj that are set (non-null) into row: other objects as pointers (an
     * object not saved yet, without objectId, is left out), relation additions joined to the
     * stored relation, dates as Date values, the rest as JSON values; then applies the pending
     * increments.
     */
    static void write(BmobObject obj, JSONObject row) throws BmobException {
        for (Field f : fields(obj.getClass())) {
            Object v;
            try {
                v = f.get(obj);
            } catch (IllegalAccessException e) {
                throw new BmobException(OTHER, e.toString());
            }
            if (v == null) {
                continue;
            }
            String key = f.getName();
            if (v instanceof BmobObject) {
                if (((BmobObject) v).getObjectId() != null) {
                    row.put(key, pointer((BmobObject) v));
                }
            } else if (v instanceof BmobRelation) {
                JSONObject rel = row.getJSONObject(key);
                if (rel == null || !"Relation".equals(rel.getString("__type"))) {
                    rel = new JSONObject();
                    rel.put("__type", "Relation");
                    rel.put("objects", new JSONArray());
                }
                JSONArray ids = rel.getJSONArray("objects");
                for (BmobObject o : ((BmobRelation) v).getAdded()) {
                    if (o.getObjectId() == null) {
                        continue;
                    }
                    rel.put("className", tableOf(o.getClass()));
                    if (!ids.contains(o.getObjectId())) {
                        ids.add(o.getObjectId());
                    }
                }
                row.put(key, rel);
            } else if (v instanceof BmobDate) {
                JSONObject d = new JSONObject();
                d.put("__type", "Date");
                d.put("iso", ((BmobDate) v).getDate());
                row.put(key, d);
            } else {
                row.put(key, JSON.toJSON(v));
            }
        }
        if (obj.increments == null) {
            return;
        }
        for (Map.Entry<String, Number> inc : obj.increments.entrySet()) {
            BigDecimal old = TypeUtils.castToBigDecimal(row.get(inc.getKey()));
            BigDecimal sum = (old == null ? BigDecimal.ZERO : old).add(new BigDecimal(inc.getValue().toString()));
            row.put(inc.getKey(), number(sum));
        }
    }

    static Number number(BigDecimal d) {
        try {
            return d.longValueExact();
        } catch (ArithmeticException e) {
            return d;
        }
    }

    /** Parses an include list "a,b.c" into a tree of field names. */
    static Map<String, Object> includeTree(String include) {
        Map<String, Object> tree = new LinkedHashMap<>();
        if (include == null) {
            return tree;
        }
        for (String path : include.split(",")) {
            Map<String, Object> node = tree;
            for (String part : path.trim().split("\\.")) {
                if (part.isEmpty()) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> next = (Map<String, Object>) node.get(part);
                if (next == null) {
                    next = new LinkedHashMap<>();
                    node.put(part, next);
                }
                node = next;
            }
        }
        return tree;
    }

    /**
     * Makes an object of cls from a row. Pointer fields named in include are filled from their
     * own rows, the others carry only the objectId. A user's password is never handed out.
     */
    @SuppressWarnings("unchecked")
    <T> T toObject(JSONObject row, Class<T> cls, Map<String, Object> include) throws BmobException {
        T obj;
        try {
            java.lang.reflect.Constructor<T> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            obj = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new BmobException(OTHER, "cannot create " + cls.getName() + ": " + e);
        }
        BmobObject b = (BmobObject) obj;
        b.setObjectId(row.getString("objectId"));
        b.setCreatedAt(row.getString("createdAt"));
        b.updatedAt = row.getString("updatedAt");
        boolean user = obj instanceof BmobUser;
        for (Field f : fields(cls)) {
            String key = f.getName();
            Object v = row.get(key);
            if (v == null || (user && key.equals("password")) || f.getType() == BmobRelation.class) {
                continue;
            }
            try {
                if (BmobObject.class.isAssignableFrom(f.getType())) {
                    if (!isPointer(v)) {
                        continue;
                    }
                    JSONObject p = (JSONObject) v;
                    Map<String, Object> sub = (Map<String, Object>) include.get(key);
                    JSONObject target = sub == null ? null : find(p.getString("className"), p.getString("objectId"));
                    if (target != null) {
                        f.set(obj, toObject(target, (Class<? extends BmobObject>) f.getType(), sub));
                    } else {
                        BmobObject ref = (BmobObject) toObject(new JSONObject(), f.getType(), new LinkedHashMap<>());
                        ref.setObjectId(p.getString("objectId"));
                        f.set(obj, ref);
                    }
                } else if (f.getType() == BmobDate.class) {
                    String iso = v instanceof JSONObject ? ((JSONObject) v).getString("iso") : v.toString();
                    f.set(obj, new BmobDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(iso)));
                } else {
                    f.set(obj, TypeUtils.cast(v, f.getGenericType(), ParserConfig.getGlobalInstance()));
                }
            } catch (IllegalAccessException | java.text.ParseException | RuntimeException e) {
                android.util.Log.w("Bmob", "field " + cls.getSimpleName() + "." + key + " not filled: " + e);
            }
        }
        return obj;
    }

    /** The class a listener was declared for, e.g. Movie for new FindListener<Movie>() {...}. */
    static Class<?> typeArgument(Object listener, Class<?> base) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == base) {
                Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (a instanceof ParameterizedType) {
                    a = ((ParameterizedType) a).getRawType();
                }
                return a instanceof Class ? (Class<?>) a : null;
            }
        }
        return null;
    }
}
