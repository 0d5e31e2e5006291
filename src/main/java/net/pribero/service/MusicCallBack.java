package net.pribero.service;

/**
 * 播放进度的回调：NatureService 经 MusicManager.notifyEvent 通知当前的音乐界面。
 */
public interface MusicCallBack {

    /**
     * @param info     正在播放的 Movie
     * @param code     MusicManager 的消息类型
     * @param prograss 当前进度（毫秒）
     */
    void onMusicInfo(Object info, int code, int prograss);
}
