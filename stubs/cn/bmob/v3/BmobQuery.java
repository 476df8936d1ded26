/*
 * Stand-in for Bmob's BmobQuery (the Bmob cloud database can't be had here): finds stored objects
 * of the class given by the listener's type argument, with equal, less-than (numbers, and BmobDate
 * against createdAt/updatedAt), related-to, order ("-" for descending), skip, limit and include.
 */
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    private final List<Object[]> mEqual = new ArrayList<Object[]>();
    private final List<Object[]> mLessThan = new ArrayList<Object[]>();
    private final List<String> mInclude = new ArrayList<String>();
    private String mRelatedKey;
    private BmobPointer mRelatedTo;
    private String mOrder;
    private int mLimit = 10;
    private int mSkip = 0;

    public void addWhereEqualTo(String key, Object value) {
        mEqual.add(new Object[] { key, value });
    }

    public void addWhereLessThan(String key, Object value) {
        mLessThan.add(new Object[] { key, value });
    }

    /** Objects held in the relation field key of the object that pointer names. */
    public void addWhereRelatedTo(String key, BmobPointer pointer) {
        mRelatedKey = key;
        mRelatedTo = pointer;
    }

    public void order(String order) {
        mOrder = order;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public void setSkip(int skip) {
        mSkip = skip;
    }

    public void include(String keys) {
        Collections.addAll(mInclude, keys.split(","));
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final Context context, final FindListener<T> listener) {
        if (!BmobStore.isOnline(context)) {
            BmobStore.post(() -> listener.onError(BmobStore.NO_NETWORK, "network unavailable"));
            return;
        }
        Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        // Rows are read from the table's JSON file in the app's files folder in this stub, while
        // Bmob's findObjects asks the Bmob cloud server for them.
        List<JSONObject> rows = BmobStore.rows(context, BmobStore.tableName(type));
        Set<String> related = relatedIds(context);
        List<JSONObject> matches = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (matches(row) && (related == null || related.contains(row.optString("objectId")))) {
                matches.add(row);
            }
        }
        if (mOrder != null) {
            final boolean descending = mOrder.startsWith("-");
            final String key = descending ? mOrder.substring(1) : mOrder;
            if (descending) {
                // Of two equal keys, the one stored later comes first.
                Collections.reverse(matches);
            }
            Comparator<JSONObject> comparator = (a, b) -> compare(a.opt(key), b.opt(key));
            Collections.sort(matches, descending ? comparator.reversed() : comparator);
        }
        final List<T> result = new ArrayList<T>();
        for (int i = mSkip; i < matches.size() && result.size() < mLimit; i++) {
            result.add(BmobStore.fromRow(context, matches.get(i), type, mInclude));
        }
        BmobStore.post(() -> listener.onSuccess(result));
    }

    private Set<String> relatedIds(Context context) {
        if (mRelatedTo == null) {
            return null;
        }
        Set<String> ids = new HashSet<String>();
        JSONObject owner = BmobStore.findRow(BmobStore.rows(context, mRelatedTo.getTableName()),
                mRelatedTo.getObjectId());
        JSONArray array = owner == null ? null : owner.optJSONArray(mRelatedKey);
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    private boolean matches(JSONObject row) {
        for (Object[] condition : mEqual) {
            Object stored = row.opt((String) condition[0]);
            if (stored == null || compare(stored, value(condition[1])) != 0) {
                return false;
            }
        }
        for (Object[] condition : mLessThan) {
            Object stored = row.opt((String) condition[0]);
            if (stored == null || compare(stored, value(condition[1])) >= 0) {
                return false;
            }
        }
        return true;
    }

    private static Object value(Object value) {
        if (value instanceof BmobObject) {
            return ((BmobObject) value).getObjectId();
        }
        return value instanceof BmobDate ? ((BmobDate) value).getDate() : value;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
