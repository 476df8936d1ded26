/*
 * Stand-in for Bmob's BmobRelation (the Bmob cloud database can't be had here): objects to add to
 * a relation field. An update adds them to the stored relation; a query reads it back with
 * BmobQuery.addWhereRelatedTo.
 */
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobPointer;

public class BmobRelation implements Serializable {
    private final List<BmobPointer> mObjects = new ArrayList<BmobPointer>();

    public void add(BmobObject object) {
        mObjects.add(new BmobPointer(object));
    }

    public List<BmobPointer> getObjects() {
        return mObjects;
    }
}
