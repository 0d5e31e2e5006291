// Stand-in for the Bmob SDK, written for this project.
// A reference to a stored object (its table and objectId), as used by BmobQuery.addWhereRelatedTo.
package cn.bmob.v3.datatype;

import java.io.Serializable;

import cn.bmob.v3.BmobObject;

public class BmobPointer implements Serializable {

    private final BmobObject target;

    public BmobPointer(BmobObject target) {
        this.target = target;
    }

    /** The object pointed at (read by the query). */
    public BmobObject getTarget() {
        return target;
    }
}
