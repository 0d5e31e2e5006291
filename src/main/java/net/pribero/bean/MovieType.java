/*
 * Category of works; the two-argument constructor makes local entries with a chosen tag, and the
 * no-argument one leaves tag at 0. weight and createId have no accessors here.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;
import java.io.Serializable;

/**
 * 作品分类。本地构造的条目带 tag（全部 1，最热门/音乐 2，配乐 3），服务端的分类 tag 为 0。
 */
public class MovieType extends BmobObject implements Serializable {

    private String name;
    private int tag;
    private Integer weight;//排序
    private User createId;

    public MovieType() {
    }

    public MovieType(String name, int tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public int getTag() {
        return tag;
    }
}
