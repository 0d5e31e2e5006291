/*
 * Single entry point that each presenter implements to start loading its data.
 */
package net.pribero.movie.reward.mvp;

public interface IPrecenter {
    void loadService();
}
