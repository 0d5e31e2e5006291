// Stand-in for the Bmob SDK, written for this project.
// A many-to-many field of an object: the objects added here are joined to the owner's relation
// when the owner is saved or updated (the relation is kept on the owner's stored row).
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;

public class BmobRelation implements Serializable {

    private final List<BmobObject> added = new ArrayList<>();

    public void add(BmobObject object) {
        added.add(object);
    }

    /** The objects to add (read when the owner is written). */
    public List<BmobObject> getAdded() {
        return added;
    }
}
