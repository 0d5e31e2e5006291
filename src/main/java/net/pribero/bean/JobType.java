/*
 * Read-only Bmob record holding one job type's name.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 身份/职业类型。
 */
public class JobType extends BmobObject {

    private String name;

    public String getName() {
        return name;
    }
}
