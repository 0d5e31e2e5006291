/*
 * Bmob-backed record of three integer fields, a user type, vvv and a status, exposed through plain
 * getters and setters with no checks, so unset values stay null.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

public class UserDetail extends BmobObject {

    private Integer usertype;
    private Integer vvv;
    private Integer status;

    public Integer getUsertype() {
        return usertype;
    }

    public void setUsertype(Integer usertype) {
        this.usertype = usertype;
    }

    public Integer getVvv() {
        return vvv;
    }

    public void setVvv(Integer vvv) {
        this.vvv = vvv;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
