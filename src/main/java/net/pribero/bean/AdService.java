/*
 * Bmob record for an advertisement; only start, end, action and picurl can be read here, and type
 * and status have no accessors.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 广告。start、end 是毫秒数的字符串，action 为 "类型@@id"。
 */
public class AdService extends BmobObject {

    private Integer type;//类型
    private Integer status;//状态
    /**
     * start and end are Strings, so callers must parse them as numbers before comparing times.
     */
    private String start;//开始时间(毫秒)
    private String end;//结束时间(毫秒)
    private String action;//动作
    private String picurl;//图片链接

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getAction() {
        return action;
    }

    public String getPicurl() {
        return picurl;
    }
}
