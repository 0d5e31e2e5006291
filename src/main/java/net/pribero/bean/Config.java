/*
 * Read-only Bmob record of one key/value pair.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 服务端配置的一条 key/value（不是 net.pribero.config.Config）。
 */
public class Config extends BmobObject {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
