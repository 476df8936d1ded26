/*
 * Stand-in for Bmob's BmobPointer (the Bmob cloud database can't be had here): a reference to a
 * stored object by its objectId.
 */
package cn.bmob.v3;

import java.io.Serializable;

public class BmobPointer implements Serializable {
    private final String mObjectId;
    private final String mTableName;

    public BmobPointer(BmobObject object) {
        mObjectId = object.getObjectId();
        mTableName = object.getTableName();
    }

    public String getObjectId() {
        return mObjectId;
    }

    String getTableName() {
        return mTableName;
    }
}
