/*
 * Part of the stand-in for Bmob's cloud database (cn.bmob.v3), which can't be had here: a small
 * working store kept in the app's files folder, one JSON file per table. Pointer fields are kept
 * as the objectId and filled only by include; relations as a list of objectIds. Every call fails
 * with code 9016 while there is no active network, and every result is posted to the main looper.
 */
package cn.bmob.v3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public final class BmobStore {
    public static final int NO_NETWORK = 9016;
    static final int NOT_FOUND = 101;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private BmobStore() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void succeed(final Object listener) {
        if (listener instanceof SaveListener) {
            post(() -> ((SaveListener) listener).onSuccess());
        } else if (listener instanceof UpdateListener) {
            post(() -> ((UpdateListener) listener).onSuccess());
        }
    }

    public static void fail(final Object listener, final int code, final String msg) {
        if (listener instanceof SaveListener) {
            post(() -> ((SaveListener) listener).onFailure(code, msg));
        } else if (listener instanceof UpdateListener) {
            post(() -> ((UpdateListener) listener).onFailure(code, msg));
        }
    }

    // ---- tables ----

    private static File file(Context context, String name) {
        File dir = new File(context.getFilesDir(), "bmob");
        dir.mkdirs();
        return new File(dir, name);
    }

    static synchronized String readText(Context context, String name) {
        File file = file(context, name);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void writeText(Context context, String name, String text) {
        try (FileOutputStream out = new FileOutputStream(file(context, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JSONObject> rows(Context context, String table) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        try {
            String text = readText(context, table + ".json");
            JSONArray array = new JSONArray(text == null ? "[]" : text);
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    static void writeRows(Context context, String table, List<JSONObject> rows) {
        writeText(context, table + ".json", new JSONArray(rows).toString());
    }

    static JSONObject findRow(List<JSONObject> rows, String objectId) {
        for (JSONObject row : rows) {
            if (row.optString("objectId").equals(objectId)) {
                return row;
            }
        }
        return null;
    }

    static String tableName(Class<?> type) {
        try {
            return ((BmobObject) type.getDeclaredConstructor().newInstance()).getTableName();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- save, update, delete ----

    static void save(Context context, BmobObject object, SaveListener listener) {
        if (!isOnline(context)) {
            fail(listener, NO_NETWORK, "network unavailable");
            return;
        }
        String now = BmobDate.format(new Date());
        // The objectId is made on the device here from a random UUID, while in Bmob the server
        // assigns the objectId when the object is saved.
        object.setObjectId(UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        object.setCreatedAt(now);
        object.setUpdatedAt(now);
        // The table file is read and rewritten on the calling thread before the listener is
        // posted, while Bmob sends the save over the network and calls the listener back once its
        // server answers.
        List<JSONObject> rows = rows(context, object.getTableName());
        JSONObject row = new JSONObject();
        putFields(object, row);
        rows.add(row);
        writeRows(context, object.getTableName(), rows);
        succeed(listener);
    }

    static void update(Context context, BmobObject object, String objectId, UpdateListener listener) {
        if (!isOnline(context)) {
            fail(listener, NO_NETWORK, "network unavailable");
            return;
        }
        List<JSONObject> rows = rows(context, object.getTableName());
        JSONObject row = objectId == null ? null : findRow(rows, objectId);
        if (row == null) {
            fail(listener, NOT_FOUND, "object not found for " + objectId);
            return;
        }
        object.setObjectId(objectId);
        object.setCreatedAt(row.optString("createdAt"));
        object.setUpdatedAt(BmobDate.format(new Date()));
        putFields(object, row);
        writeRows(context, object.getTableName(), rows);
        succeed(listener);
    }

    static void delete(Context context, BmobObject object) {
        if (!isOnline(context)) {
            return;
        }
        List<JSONObject> rows = rows(context, object.getTableName());
        JSONObject row = findRow(rows, object.getObjectId());
        if (row != null) {
            rows.remove(row);
            writeRows(context, object.getTableName(), rows);
        }
    }

    // ---- objects to and from rows ----

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != BmobObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Writes the object's set fields into the row; fields left null keep what the row holds. */
    private static void putFields(BmobObject object, JSONObject row) {
        try {
            row.put("objectId", object.getObjectId());
            row.put("createdAt", object.getCreatedAt());
            row.put("updatedAt", object.getUpdatedAt());
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                String name = field.getName();
                if (value instanceof BmobObject) {
                    row.put(name, ((BmobObject) value).getObjectId());
                } else if (value instanceof BmobFile) {
                    BmobFile file = (BmobFile) value;
                    row.put(name, new JSONObject().put("filename", file.getFilename())
                            .put("url", file.getFileUrl(null)));
                } else if (value instanceof BmobRelation) {
                    JSONArray ids = row.optJSONArray(name);
                    if (ids == null) {
                        ids = new JSONArray();
                        row.put(name, ids);
                    }
                    for (BmobPointer pointer : ((BmobRelation) value).getObjects()) {
                        ids.put(pointer.getObjectId());
                    }
                } else if (value != null) {
                    row.put(name, value);
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds an object from a row; pointer fields named in include are loaded whole. */
    static <T> T fromRow(Context context, JSONObject row, Class<T> type, Collection<String> include) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            BmobObject bmobObject = (BmobObject) object;
            bmobObject.setObjectId(row.optString("objectId"));
            bmobObject.setCreatedAt(row.optString("createdAt"));
            bmobObject.setUpdatedAt(row.optString("updatedAt"));
            for (Field field : fields(type)) {
                String name = field.getName();
                Class<?> fieldType = field.getType();
                if (row.isNull(name) || fieldType == BmobRelation.class) {
                    continue;
                }
                if (fieldType == String.class) {
                    field.set(object, row.getString(name));
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(object, row.getInt(name));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(object, row.getLong(name));
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    field.set(object, row.getBoolean(name));
                } else if (fieldType == BmobFile.class) {
                    JSONObject file = row.getJSONObject(name);
                    field.set(object, new BmobFile(file.optString("filename"), file.optString("url")));
                } else if (BmobObject.class.isAssignableFrom(fieldType)) {
                    field.set(object, pointer(context, fieldType, row.getString(name),
                            include.contains(name)));
                }
            }
            if (object instanceof BmobUser) {
                ((BmobUser) object).setPassword(null);
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object pointer(Context context, Class<?> type, String objectId, boolean include)
            throws ReflectiveOperationException {
        if (include) {
            JSONObject row = findRow(rows(context, tableName(type)), objectId);
            if (row != null) {
                return fromRow(context, row, type, new ArrayList<String>());
            }
        }
        BmobObject object = (BmobObject) type.getDeclaredConstructor().newInstance();
        object.setObjectId(objectId);
        return object;
    }
}
