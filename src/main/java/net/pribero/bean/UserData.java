/*
 * Relation record linking one user to one target: another user, a work in one of three roles, a
 * reward, or a listened music id. Screens filter on the filled column; MusicAllListFragment, for
 * example, matches listen and includes user.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

/**
 * 用户关系表：user 总是有值，另外只有一项有值：
 * toUser 关注，movie/script/music 收藏，reward 揭榜，listen 听过的音乐 objectId。
 */
public class UserData extends BmobObject {

    private User user;
    private User toUser;
    private Movie movie;
    private Movie script;
    private Movie music;
    private Reward reward;
    /**
     * A plain objectId string rather than a Movie, compared by equality in MusicAllListFragment's
     * query. This class has only a setter for it.
     */
    private String listen;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public Movie getScript() {
        return script;
    }

    public void setScript(Movie script) {
        this.script = script;
    }

    public Movie getMusic() {
        return music;
    }

    public void setMusic(Movie music) {
        this.music = music;
    }

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public void setListen(String listen) {
        this.listen = listen;
    }
}
