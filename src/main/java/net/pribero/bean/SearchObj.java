/*
 * Plain local holder for one row of a search result list; it extends no Bmob type, and every field
 * has a getter and a setter.
 */
package net.pribero.bean;

/**
 * 搜索结果的一行（本地）。searchType 1 悬赏，2 作品，3 用户；tag 标出每组第一条（分组标题）。
 */
public class SearchObj {

    private String objId;
    private String searchImg;
    private String searchName;
    private int searchType;
    /**
     * Integer, so it stays null when never set, unlike searchType and tag, which default to 0.
     */
    private Integer bizType;
    private int tag;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getSearchImg() {
        return searchImg;
    }

    public void setSearchImg(String searchImg) {
        this.searchImg = searchImg;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
