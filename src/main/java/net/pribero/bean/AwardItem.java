/*
 * Read-only Bmob record holding one award's name.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 悬赏的奖项。
 */
public class AwardItem extends BmobObject {

    private String name;//奖项名称

    public String getName() {
        return name;
    }
}
