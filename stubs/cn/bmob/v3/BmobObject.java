/*
 * Stand-in for Bmob's BmobObject (the Bmob cloud database can't be had here): a stored record.
 * save gives it objectId, createdAt and updatedAt; update and delete go by objectId. The work is
 * done by BmobStore, in the app's files folder.
 */
package cn.bmob.v3;

import android.content.Context;

import java.io.Serializable;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {
    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTableName() {
        return getClass().getSimpleName();
    }

    public void save(Context context) {
        save(context, null);
    }

    /**
     * This writes a local file on the calling thread, unlike Bmob's SDK, which saves over the
     * network in the background.
     */
    public void save(Context context, SaveListener listener) {
        BmobStore.save(context, this, listener);
    }

    public void update(Context context) {
        update(context, null);
    }

    public void update(Context context, UpdateListener listener) {
        update(context, getObjectId(), listener);
    }

    public void update(Context context, String objectId, UpdateListener listener) {
        BmobStore.update(context, this, objectId, listener);
    }

    public void delete(Context context) {
        BmobStore.delete(context, this);
    }
}
