/*
 * Holds process-wide playback state in one eagerly created instance: two song lists, a source mode
 * that picks which list getMusicList returns, the current position, progress, duration and a total
 * count. One callback is held through a WeakReference. notifyEvent forwards info, a code and a
 * position to that callback. Once the callback is garbage-collected or unregistered, events are
 * silently dropped.
 */
package net.pribero.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.pribero.bean.Movie;
import net.pribero.service.MusicCallBack;

public class MusicManager {

    /**
     * Integer command codes; notifyEvent passes whatever int code it gets straight through to the
     * callback.
     */
    public static final int PAUSE_MSG = 1;
    public static final int STOP_MSG = 2;
    public static final int CONTINUE_MSG = 3;
    public static final int PRIVIOUS_MSG = 4;
    public static final int NEXT_MSG = 5;
    public static final int PLAY_MSG = 6;

    private ArrayList<Movie> mMovieList = new ArrayList<Movie>();
    private ArrayList<Movie> otherMusicList = new ArrayList<Movie>();

    /**
     * Starts at -1, which is not a valid list index.
     */
    private int musicPosition = -1;
    private int currentProgress = 0;
    private int musicDurn;
    private int playTatal;


    private static MusicManager ourInstance = new MusicManager();

    public static MusicManager getInstance() {
        return ourInstance;
    }

    private MusicManager() {
    }


    /**
     * Only the main list is emptied; otherMusicList is cleared separately by clearOtherMusicList.
     */
    public void cleanMusicList() {
        mMovieList.clear();
    }

    // 来源模式为1时返回另一个列表
    public ArrayList<Movie> getMusicList() {
        // Any mode other than 1, including the default 0, selects the main list. The live internal
        // list is returned, so changes made by a caller alter the manager's own state.
        if (fromMode == 1) {
            return otherMusicList;
        } else {
            return mMovieList;
        }

    }

    public int getPlayTatal() {
        return playTatal;
    }

    public void setPlayTatal(int playTatal) {
        this.playTatal = playTatal;
    }

    public void addMusicList(List<Movie> movies) {
        mMovieList.addAll(movies);
    }

    public void addMusic(Movie movie) {
        mMovieList.add(movie);
    }

    public void addOhterMusic(Movie movie) {
        otherMusicList.add(movie);
    }

    public void clearOtherMusicList() {
        otherMusicList.clear();
    }

    private int fromMode;

    public int getFromMode() {
        return fromMode;
    }

    public void setFromMode(int fromMode) {
        this.fromMode = fromMode;
    }

    public int getMusicPosition() {
        return musicPosition;
    }

    public void setMusicPosition(int musicPosition) {
        this.musicPosition = musicPosition;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }


    public int getMusicDurn() {
        return musicDurn;
    }

    public void setMusicDurn(int musicDurn) {
        this.musicDurn = musicDurn;
    }


    //关于事件的方法处理
    private WeakReference<MusicCallBack> mWeakReference;

    /**
     * A null listener is ignored and leaves any earlier registration in place; a non-null one
     * replaces it.
     */
    public void registEventManagerListener(MusicCallBack mOnEventCallBackListener) {
        if (mOnEventCallBackListener != null) {
            mWeakReference = new WeakReference<MusicCallBack>(mOnEventCallBackListener);

        }
    }


    public void unRegistEventManagerListener() {
        if (mWeakReference != null) {
            // Clearing the reference turns notifyEvent into a no-op until the next registration.
            mWeakReference.clear();
        }
    }


    public void notifyEvent(Object info, int code, int position) {
        if (mWeakReference != null && mWeakReference.get() != null) {
            mWeakReference.get().onMusicInfo(info, code, position);
        }
    }
}
