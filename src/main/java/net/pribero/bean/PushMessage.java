/*
 * Push message record kept through Bmob and passed around as Serializable. Only status, title,
 * desc and loaclTime have setters; userId, type and url are read-only in this class.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;
import java.io.Serializable;

/**
 * 推送消息。userId 是接收人的 objectId，或频道名（newrewardpush、login、user）；
 * status 大于 0 未读，0 已读；type 5 为链接消息。loaclTime 只在本地用。
 */
public class PushMessage extends BmobObject implements Serializable {

    private String userId;
    private Integer status;
    private Integer type;
    private String url;
    private String title;
    private String desc;
    /**
     * transient, so Java serialization leaves it out and it is null on a deserialized copy.
     */
    private transient String loaclTime;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLoaclTime() {
        return loaclTime;
    }

    public void setLoaclTime(String loaclTime) {
        this.loaclTime = loaclTime;
    }
}
