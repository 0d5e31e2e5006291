/*
 * Bmob-backed record of a reward posting: its title, the publishing and modifying users, a
 * publisher display name, the fee, two deadline strings, requirement text, a picture link, a
 * participant relation, a millisecond stamp, a type and a status. Values go in and out only
 * through plain getters and setters, with no checks or conversions, so callers set every rule
 * about what the values mean.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

public class Reward extends BmobObject {

    private String title; //悬赏标题
    private User createId;//	   悬赏的发布人
    private User modifyId;//     悬赏的修改人
    private String creator;// 悬赏的发布人名称

    private Integer fee; //赏金
    /**
     * Both deadlines are plain strings, so nothing here checks their format or that joining closes
     * before uploading does.
     */
    private String joinEndTime;//报名截至日期
    private String uploadEndTime;//上传视频内容截止时间

    private String req;//要求
    private String picurl;//图片链接
    /**
     * Participants are held as a BmobRelation, a link to other stored objects rather than a list
     * of them.
     */
    private BmobRelation joins;//参与者
    /**
     * The numeric fields are boxed and stay null until set, so callers that unbox them must handle
     * the unset case.
     */
    private Long timemillis;
    private Integer type;
    private Integer status; //悬赏的状态

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getTimemillis() {
        return timemillis;
    }

    public void setTimemillis(Long timemillis) {
        this.timemillis = timemillis;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public User getModifyId() {
        return modifyId;
    }

    public void setModifyId(User modifyId) {
        this.modifyId = modifyId;
    }

    public String getJoinEndTime() {
        return joinEndTime;
    }

    public void setJoinEndTime(String joinEndTime) {
        this.joinEndTime = joinEndTime;
    }

    public User getCreateId() {
        return createId;
    }

    public void setCreateId(User createId) {
        this.createId = createId;
    }

    public Integer getFee() {
        return fee;
    }

    public void setFee(Integer fee) {
        this.fee = fee;
    }

    public String getUploadEndTime() {
        return uploadEndTime;
    }

    public void setUploadEndTime(String uploadEndTime) {
        this.uploadEndTime = uploadEndTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReq() {
        return req;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public BmobRelation getJoins() {
        return joins;
    }

    public void setJoins(BmobRelation joins) {
        this.joins = joins;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
