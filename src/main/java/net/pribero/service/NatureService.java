/*
 * Bound music player built on one MediaPlayer that is created on first use. Clients call
 * NatureBinder, which forwards to play, pause, playNext and seeking. MusicManager's singleton
 * holds the shared list, position and progress, so the service and the screens read the same
 * state. play either resumes the loaded song, updates the progress of one still preparing, or
 * resets the player and calls prepareAsync; onPrepared then seeks and starts if playback is still
 * wanted. progressTask reposts itself on the main-looper handler while the player is prepared and
 * playing, and OnPlayMusicStatus receives the state changes.
 */
package net.pribero.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.bean.Movie;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.LogUtils;
import net.pribero.util.MusicManager;

import java.util.List;

/**
 * 音乐播放服务（绑定使用）。播放 MusicManager 当前的播放列表（getMusicList），
 * 位置和进度也记在 MusicManager 里；播放中每秒通过 MusicManager.notifyEvent 报告进度。
 * 一首播完后：列表模式（3）接着放下一首，单曲模式（4）或列表放完就停下并发 EVENT_MUSIC_FINSHED。
 */
public class NatureService extends Service {

    /**
     * 按列表顺序播放
     */
    public static final int MODE_LIST = 3;
    /**
     * 只播放当前这首
     */
    public static final int MODE_SINGLE = 4;

    /**
     * Milliseconds between progress reports; for example, a 3-minute song gets about 180 reports.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    private final NatureBinder natureBinder = new NatureBinder();
    /**
     * Main-looper handler, so progress reports reach MusicManager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    /**
     * A single listener: a later toSetOnPlayMusicStatus replaces it, and every use checks it for
     * null.
     */
    private OnPlayMusicStatus onPlayMusicStatus;
    /**
     * 播放器里当前装的歌曲
     */
    private Movie currentMusic;
    /**
     * True only from onPrepared until the next song change or failure; calls that need a prepared
     * player are guarded by it.
     */
    private boolean prepared;
    /**
     * 是否处在播放状态（准备中也算）
     */
    private boolean playing;
    /**
     * 准备好之后要跳到的进度（毫秒）
     */
    private int pendingProgress;
    /**
     * onCompletion treats any value other than MODE_SINGLE like list mode.
     */
    private int playMode = MODE_LIST;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once playback pauses or fails; the
            // removeCallbacks calls elsewhere drop a copy that is already queued.
            if (prepared && playing) {
                int progress = mediaPlayer.getCurrentPosition();
                MusicManager.getInstance().setCurrentProgress(progress);
                MusicManager.getInstance().notifyEvent(currentMusic, MusicManager.PLAY_MSG, progress);
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return natureBinder;
    }

    @Override
    public void onDestroy() {
        // Stops the progress loop before releasing the player, so the runnable never touches a
        // released player.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public class NatureBinder extends Binder {

        public boolean isPlaying() {
            // Also true while a song is preparing, because play sets it before prepareAsync.
            return playing;
        }

        /**
         * 播放列表里第 position 首，从 progress（毫秒）开始
         */
        public void startPlay(int position, int progress) {
            play(position, progress);
        }

        /**
         * 暂停，进度记到 MusicManager
         */
        public void stopPlay() {
            pause();
        }

        /**
         * @param mode MODE_LIST 或 MODE_SINGLE
         */
        public void plyaMode(int mode) {
            // Takes effect when the current song ends; the song playing now is not affected.
            playMode = mode;
        }

        /**
         * @param progress 进度（秒），和进度条一致
         */
        public void changeProgress(int progress) {
            // Example: 90 from the seek bar becomes 90000 ms. Before the player is prepared, the
            // value is stored and applied in onPrepared.
            int millis = progress * 1000;
            MusicManager.getInstance().setCurrentProgress(millis);
            if (prepared) {
                mediaPlayer.seekTo(millis);
            } else {
                pendingProgress = millis;
            }
        }

        public void toPrevious() {
            // Steps back from MusicManager's position. At position 0 this gives -1, which reports
            // no music instead of wrapping around.
            int position = MusicManager.getInstance().getMusicPosition() - 1;
            if (position < 0) {
                if (onPlayMusicStatus != null) {
                    onPlayMusicStatus.withoutMusic();
                }
                return;
            }
            play(position, 0);
        }

        public void toNext() {
            playNext();
        }

        /**
         * @return 当前进度（毫秒）
         */
        public int getcurrentProgeress() {
            // Before the player is prepared, falls back to the progress stored in MusicManager,
            // such as the start point passed to startPlay.
            return prepared ? mediaPlayer.getCurrentPosition() : MusicManager.getInstance().getCurrentProgress();
        }

        public void toSetOnPlayMusicStatus(OnPlayMusicStatus status) {
            onPlayMusicStatus = status;
        }
    }

    /**
     * 播放状态的回调
     */
    public interface OnPlayMusicStatus {
        /**
         * 要播放的位置上没有歌曲
         */
        void withoutMusic();

        /**
         * 歌曲准备好，开始播放了
         */
        void canPrePlayMusicStart();

        /**
         * Receives true when playback starts or resumes, and false on a pause or a failure.
         */
        void playStatusChange(boolean status);

        /**
         * @param ispickIt true 换到了下一首；false 没有下一首，播放停止了
         */
        void playNext(boolean ispickIt);
    }

    private void play(int position, int progress) {
        List<Movie> list = MusicManager.getInstance().getMusicList();
        // An out-of-range position, which includes any position in an empty list, changes nothing
        // and only reports no music.
        if (position < 0 || position >= list.size()) {
            if (onPlayMusicStatus != null) {
                onPlayMusicStatus.withoutMusic();
            }
            return;
        }
        // Position and progress are stored before loading, so the shared state already points at
        // the new song while it prepares.
        MusicManager.getInstance().setMusicPosition(position);
        MusicManager.getInstance().setCurrentProgress(progress);
        Movie music = list.get(position);
        // Set before any branch so onPrepared knows playback is wanted. A pause during preparing
        // clears it, and onPrepared then only seeks.
        playing = true;
        // An identity comparison: only the same Movie object from the list counts as the current
        // song, not an equal copy.
        if (music == currentMusic && prepared) {
            // 同一首已经准备好，直接从进度处接着放
            mediaPlayer.seekTo(progress);
            mediaPlayer.start();
            startProgress();
            if (onPlayMusicStatus != null) {
                onPlayMusicStatus.playStatusChange(true);
            }
            return;
        }
        if (music == currentMusic) {
            // 这首还在准备中，准备好后从新的进度开始放
            pendingProgress = progress;
            return;
        }
        // New song: marked unprepared and progress reports stopped before the reset, so
        // progressTask never reads the player in the middle of a reset.
        currentMusic = music;
        prepared = false;
        pendingProgress = progress;
        handler.removeCallbacks(progressTask);
        if (mediaPlayer == null) {
            initPlayer();
        }
        try {
            // reset returns a used player to its idle state so a new data source can be set.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(music.getVideourl());
            // Prepares asynchronously so the caller's thread is not blocked; playback begins in
            // onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e("NatureService", "can not play " + music.getVideourl() + ": " + e);
            onPlayFailed();
        }
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // The duration is known only once the player is prepared, and it is published to
                // MusicManager before playback starts.
                MusicManager.getInstance().setPlayTatal(mp.getDuration());
                MusicManager.getInstance().setMusicDurn(mp.getDuration());
                // A progress of 0 skips the seek, so playback starts at the beginning.
                if (pendingProgress > 0) {
                    mp.seekTo(pendingProgress);
                }
                // If the client paused while the song was preparing, the song stays loaded but
                // silent; a later play of the same song takes the seekTo branch.
                if (playing) {
                    mp.start();
                    startProgress();
                    if (onPlayMusicStatus != null) {
                        onPlayMusicStatus.canPrePlayMusicStart();
                        onPlayMusicStatus.playStatusChange(true);
                    }
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                // Progress is reset, so resuming this position later starts from the beginning.
                MusicManager.getInstance().setCurrentProgress(0);
                // Example: a list of 3 at position 2 has no next song, so even list mode stops
                // here and posts EVENT_MUSIC_FINSHED.
                if (playMode != MODE_SINGLE && hasNext()) {
                    playNext();
                } else {
                    playing = false;
                    if (onPlayMusicStatus != null) {
                        onPlayMusicStatus.playNext(false);
                    }
                    ReFlashEvent event = new ReFlashEvent();
                    event.type = Constants.EVENT_MUSIC_FINSHED;
                    EventBus.getDefault().post(event);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.e("NatureService", "play error " + what + "," + extra);
                // onPlayFailed clears currentMusic, so the next play of this song reloads it
                // rather than seeking.
                onPlayFailed();
                // 已处理，不再回调 onCompletion
                return true;
            }
        });
    }

    private boolean hasNext() {
        // Example: position 1 in a list of 3 gives 2 < 3, which is true; position 2 gives 3 < 3,
        // which is false.
        return MusicManager.getInstance().getMusicPosition() + 1 < MusicManager.getInstance().getMusicList().size();
    }

    private void playNext() {
        if (!hasNext()) {
            if (onPlayMusicStatus != null) {
                onPlayMusicStatus.withoutMusic();
            }
            return;
        }
        // The next song starts from 0, and listeners receive playNext(true) once play has begun
        // loading it.
        play(MusicManager.getInstance().getMusicPosition() + 1, 0);
        if (onPlayMusicStatus != null) {
            onPlayMusicStatus.playNext(true);
        }
    }

    private void pause() {
        handler.removeCallbacks(progressTask);
        // An unprepared player is left alone, and the stored progress stays at whatever play set.
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Saves the pause point, so a later startPlay with MusicManager's progress resumes
            // from here.
            MusicManager.getInstance().setCurrentProgress(mediaPlayer.getCurrentPosition());
        }
        playing = false;
        if (onPlayMusicStatus != null) {
            onPlayMusicStatus.playStatusChange(false);
        }
    }

    private void onPlayFailed() {
        handler.removeCallbacks(progressTask);
        playing = false;
        prepared = false;
        currentMusic = null;
        if (onPlayMusicStatus != null) {
            onPlayMusicStatus.playStatusChange(false);
        }
    }

    private void startProgress() {
        // Removing any queued copy first means only one progress loop runs, even if this is called
        // twice in a row.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }
}
