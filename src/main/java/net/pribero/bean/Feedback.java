/*
 * Write-only Bmob record of user feedback: who sent it, a contact, and the text.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 意见反馈。
 */
public class Feedback extends BmobObject {

    /**
     * Refers to a User record rather than storing an id string.
     */
    private User creator;//反馈人
    private String contact;//联系方式
    private String desc;//反馈内容

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
