/*
 * Bmob-backed record tying a prize to its context: an intro text, a Movie, an AwardItem, a Reward
 * and the User it concerns. References are stored and returned exactly as set, with no checks, so
 * any of them can be null.
 */
package net.pribero.bean;

import cn.bmob.v3.BmobObject;

public class UserPrize extends BmobObject {

    private String intro;//介绍
    private Movie movie;//电影
    private AwardItem award;//奖项
    private Reward reward;//悬赏
    private User movieUser;//用户

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public AwardItem getAward() {
        return award;
    }

    public void setAward(AwardItem award) {
        this.award = award;
    }

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public User getMovieUser() {
        return movieUser;
    }

    public void setMovieUser(User movieUser) {
        this.movieUser = movieUser;
    }
}
