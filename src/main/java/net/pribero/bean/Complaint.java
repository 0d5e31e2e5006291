/*
 * Bmob record of a complaint. The client fills in the reporter, target, kinds, text and status,
 * and reads back the text and the reply with its time.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 举报。status 0 处理中，1 已撤回。
 */
public class Complaint extends BmobObject {

    private String uid;//举报人 objectId
    private String bizId;//被举报的作品 objectId
    /**
     * A String here, while Movie stores bizType as an Integer.
     */
    private String bizType;
    private Integer type;//举报类型
    private String desc;//举报内容
    /**
     * The meaning of each status value is given in the class comment.
     */
    private Integer status;
    private String reply;//回复
    /**
     * Stored as a String rather than a date type.
     */
    private String replyTime;//回复时间

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyTime() {
        return replyTime;
    }
}
