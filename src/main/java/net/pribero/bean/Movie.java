/*
 * Bmob record for a work. Micro films, scripts and music share this one class, and bizType decides
 * how from and customType are read. The client reads and writes the content fields and counters.
 * Some fields have only one direction: recommend and deleted are only set, and complaintCount is
 * only read. The class implements Serializable, but the local musicing flag is transient, so Java
 * serialization leaves it out.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;
import java.io.Serializable;

/**
 * 作品：微电影、剧本和音乐共用一张表，用 bizType 区分（1 微电影，2 剧本，3 音乐）。
 * deleted：-1 上传后待审核，0 已发布。计数都是 Long，没有设置过的读出来是 null。
 */
public class Movie extends BmobObject implements Serializable {

    private String title;//标题
    private String desc;//简介
    private String picurl;//封面
    private String videourl;//视频/文档/音乐地址
    private String from;//推送单位 / 剧本类型
    private String extra;//剧本角色
    private User user;//作者
    /**
     * Refers to the Reward record the work was entered under.
     */
    private Reward reward;//所属悬赏
    private MovieType type;//分类
    private String customType;//音乐分类 / 剧本类型
    /**
     * Selects the meaning of from and customType, using the values listed in the class comment.
     */
    private Integer bizType;
    private Integer original;//1 原创，0 分享
    /**
     * Long flags: 1 means set. recommend has only a setter here.
     */
    private Long recommend;//1 推荐
    private Long win;//1 获奖
    /**
     * Only a setter here; the values are listed in the class comment.
     */
    private Integer deleted;
    /**
     * The counts are boxed Longs, so one that was never set is null, and unboxing it to long
     * without a check throws NullPointerException.
     */
    private Long playCount;
    private Long favCount;
    private Long shareCount;
    private Long commentCount;
    /**
     * Only a getter here; the client never sets it.
     */
    private Long complaintCount;
    /**
     * Transient: Java serialization skips it, so a deserialized copy reads false.
     */
    private transient boolean musicing;//本地：是否正在播放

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

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public MovieType getType() {
        return type;
    }

    public void setType(MovieType type) {
        this.type = type;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }

    public Integer getOriginal() {
        return original;
    }

    public void setOriginal(Integer original) {
        this.original = original;
    }

    public void setRecommend(Long recommend) {
        this.recommend = recommend;
    }

    /**
     * May be null when never set.
     */
    public Long getWin() {
        return win;
    }

    public void setWin(Long win) {
        this.win = win;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    /**
     * May be null, as may the other count getters.
     */
    public Long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(Long playCount) {
        this.playCount = playCount;
    }

    public Long getFavCount() {
        return favCount;
    }

    public void setFavCount(Long favCount) {
        this.favCount = favCount;
    }

    public Long getShareCount() {
        return shareCount;
    }

    public void setShareCount(Long shareCount) {
        this.shareCount = shareCount;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public Long getComplaintCount() {
        return complaintCount;
    }

    /**
     * Local only: not part of serialized state.
     */
    public boolean isMusicing() {
        return musicing;
    }

    public void setMusicing(boolean musicing) {
        this.musicing = musicing;
    }
}
