/*
 * Bmob record of a comment on a Movie, holding the author, text, like count and the vvv flag. It
 * also has the local-only tags and isPraise fields.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 作品的评论。vvv 为 1 是大咖点评；tags 和 isPraise 只在本地用（tags 1 大咖点评标题，2 大众点评标题）。
 */
public class MovieComment extends BmobObject {

    private User user;//评论人
    /**
     * Only a setter here; it links the comment to its work when the comment is written.
     */
    private Movie movie;
    private String content;
    /**
     * A boxed Long, so it is null when never set.
     */
    private Long like;//点赞数
    /**
     * 1 marks an expert review; other values do not.
     */
    private Integer vvv;
    /**
     * Transient, like isPraise: Java serialization skips both, so copies read 0 and false. A value
     * of 0 is neither of the title kinds 1 or 2.
     */
    private transient int tags;
    private transient boolean isPraise;

    public boolean isPraise() {
        return isPraise;
    }

    /**
     * The setter is named setIsPraise while the getter is isPraise.
     */
    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getLike() {
        return like;
    }

    public void setLike(Long like) {
        this.like = like;
    }

    public Integer getVvv() {
        return vvv;
    }

    public void setVvv(Integer vvv) {
        this.vvv = vvv;
    }

    /**
     * 1 and 2 mark the two section title rows; other values, including 0, mark neither.
     */
    public int getTags() {
        return tags;
    }

    public void setTags(int tags) {
        this.tags = tags;
    }
}
