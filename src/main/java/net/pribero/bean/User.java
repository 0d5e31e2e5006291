/*
 * User record that adds profile fields to the ones BmobUser already has. It is Serializable, so
 * the whole object, including the linked detail, can be written with Java serialization.
 */
package net.pribero.bean;

import java.io.Serializable;

import cn.bmob.v3.BmobUser;

/**
 * 用户（Bmob 的 _User 表）。用户名、密码、手机号由 BmobUser 提供；
 * detail 指向 UserDetail（身份、大咖、禁用状态）。sortLetters 只在本地用。
 */
public class User extends BmobUser implements Serializable {

    private String nick;//昵称
    private String avatar;//头像链接
    private String resume_city;//城市
    /**
     * true 为女。用包装类型，只更新别的字段时不会把它一起改掉。
     */
    private Boolean sex;
    private String intro;//简介
    private UserDetail detail;
    private String installId;//推送设备 id
    /**
     * Write-only here: this class has no getter for it.
     */
    private String deviceType;
    /**
     * transient, so Java serialization drops it, and this class has no setter for it.
     */
    private transient String sortLetters;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getResume_city() {
        return resume_city;
    }

    public void setResume_city(String resume_city) {
        this.resume_city = resume_city;
    }

    /**
     * An unset (null) value reads as false, the same as male.
     */
    public boolean isSex() {
        return sex != null && sex;
    }

    /**
     * Boxes the argument, so after any call the field is never null again.
     */
    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public UserDetail getDetail() {
        return detail;
    }

    public void setDetail(UserDetail detail) {
        this.detail = detail;
    }

    public String getInstallId() {
        return installId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
