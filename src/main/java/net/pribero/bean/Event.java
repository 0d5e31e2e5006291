/*
 * Read-only Bmob record of an event with a logo, title, type and start time.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobDate;

/**
 * 活动。
 */
public class Event extends BmobObject {

    private String logo;
    /**
     * A BmobDate, unlike the millisecond strings in AdService.
     */
    private BmobDate startTime;//开始时间
    private String title;
    private String type;

    public String getLogo() {
        return logo;
    }

    public BmobDate getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
