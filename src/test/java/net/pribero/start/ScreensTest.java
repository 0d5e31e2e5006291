/*
 * Opens every screen code of the proxy and detail activities with the extras its callers send, and
 * checks that each one shows the expected fragment without closing itself or throwing. Test data
 * is seeded first. Each open call then starts the host activity with an "intentData" bundle built
 * by args, idles briefly, and records any wrong fragment, self-close or runtime exception in a
 * shared list. The single assertion at the end compares that list, joined by newlines, with an
 * empty string, so one run reports every failing screen instead of stopping at the first.
 */
package net.pribero.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieType;
import net.pribero.bean.PushMessage;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.movie.works.WorksDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every screen that the code opens, opened with the arguments its senders put. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Filled by open, one line per failing screen, and read only by the final assertion.
     */
    private final List<String> failures = new ArrayList<>();

    @Test
    public void everyScreenOpensWithItsSendersArguments() {
        // The splash is started once before any screen, as a real launch would be.
        Screens.start(new Intent(Seed.app(), net.pribero.android.SplashActivity.class));
        User me = Seed.user("13800000001", "secret1", 0);
        Reward reward = Seed.reward(1, "短片悬赏", 3, 10);
        // Three works, one for each kind from 1 to 3, give the film, script and music screens ids
        // to load; all of them belong to the seeded user and are tied to the reward.
        Movie film = Seed.work(1, "片子", me, reward);
        Movie script = Seed.work(2, "剧本", me, reward);
        Movie music = Seed.work(3, "《歌》", me, reward);
        PushMessage message = new PushMessage();
        message.setTitle("通知");
        message.setDesc("内容");

        // Each call names the host activity, the fragment class expected first in it, and the
        // extras; the screen code goes in as intent_mode.
        open(ProxyActivity.class, "RewardDeitalFragment", args(33, "Intent_object_id", reward.getObjectId(), "pre_public", 1));
        open(ProxyActivity.class, "WarksUploadFragment", args(34, "Intent_Object", reward));
        open(WorksDetailActivity.class, "WorksDetailFragment", args(35, "Intent_object_id", film.getObjectId()));
        open(ProxyActivity.class, "MyWarkMainFragment", args(36));
        open(ProxyActivity.class, "MyCollectMainFragment", args(37));
        open(ProxyActivity.class, "MyAttentionRewardFragment", args(38));
        open(ProxyActivity.class, "MovieSettingFragment", args(39));
        open(ProxyActivity.class, "MovieCountFragment", args(40));
        open(ProxyActivity.class, "WalletFragment", args(41, "Intent_Object", "100"));
        open(ProxyActivity.class, "WalletSuccessFragment", args(42, "Intent_Object", "6222000011112222", "pre_money", "50", "blance", 50L));
        open(ProxyActivity.class, "WalletListFragment", args(43));
        open(ProxyActivity.class, "MovieLoginFragment", args(44, "Intent_movie_type", 1));
        open(ProxyActivity.class, "MovieRegistFragment", args(45));
        open(ProxyActivity.class, "MovieInformationFragment", args(46));
        // Code 46 is opened twice, once bare and once with a user id and pre_public 1, because its
        // senders use both shapes.
        open(ProxyActivity.class, "MovieInformationFragment", args(46, "Intent_object_id", me.getObjectId(), "pre_public", 1));
        open(ProxyActivity.class, "SearchHotFragment", args(47));
        open(WorksDetailActivity.class, "MovieReportFragment", args(48, "Intent_object_id", film.getObjectId(), "Intent_movie_type", 1));
        // A MovieType is not an Integer, Long or String, so args stores it as a Serializable.
        open(ProxyActivity.class, "SortMovieListFragment", args(49, "pre_public", new MovieType("最热门", 2), "Intent_movie_type", 1));
        open(ProxyActivity.class, "AboutMeFragment", args(50));
        open(ProxyActivity.class, "MovieRegistByOtherFragment", args(51));
        open(ProxyActivity.class, "PublicWebFragment", args(52, "pre_public", "file:///android_asset/help.html", "Intent_Campus_type", "帮助中心"));
        open(ProxyActivity.class, "MovieFeedbackFragment", args(53));
        open(ProxyActivity.class, "MovieAboutTipsFragment", args(54));
        open(ProxyActivity.class, "AboutMovieFragment", args(55));
        open(ProxyActivity.class, "MovieResetPassWordFragment", args(56));
        // Code 57 takes a reward under pre_public 1 and a user under pre_public 2; both shapes are
        // opened.
        open(ProxyActivity.class, "IAttentionListFragment", args(57, "pre_public", 1, "Intent_object_id", reward));
        open(ProxyActivity.class, "IAttentionListFragment", args(57, "pre_public", 2, "Intent_user", me));
        open(ProxyActivity.class, "StriptUploadFragment", args(58, "Intent_Object", reward));
        open(ProxyActivity.class, "MovieUploadFragment", args(59, "Intent_Object", reward));
        open(ProxyActivity.class, "MusicUploadFragment", args(60, "Intent_Object", reward));
        open(ProxyActivity.class, "MusicDetailFragment", args(61, "Intent_object_id", music.getObjectId(), "Intent_movie_type", 1));
        open(ProxyActivity.class, "MusicAllListFragment", args(62, "pre_public", music.getObjectId()));
        open(ProxyActivity.class, "HeardMusicDialogFragment", args(63, "pre_public", music.getObjectId()));
        open(ProxyActivity.class, "MovieScriptNewFragment", args(64, "Intent_object_id", script.getObjectId()));
        open(ProxyActivity.class, "StrangeInfoMoreFragment", args(65, "Intent_object_id", me.getObjectId(), "pre_public", 1));
        open(ProxyActivity.class, "MovieMessageFragment", args(66));
        open(ProxyActivity.class, "MyRewardMainFragment", args(67));
        open(ProxyActivity.class, "MyScriptListNewFragment", args(68, "Intent_user", me, "Intent_movie_type", 1));
        open(ProxyActivity.class, "MyMusicListNewFragment", args(69, "Intent_user", me, "Intent_movie_type", 1));
        open(ProxyActivity.class, "MyWorksListNewFragment", args(70, "Intent_user", me, "Intent_movie_type", 1));
        open(ProxyActivity.class, "MessageDetailFragment", args(71, "Intent_Object", message));
        // Comparing with an empty string makes the failure message the full list of broken
        // screens.
        assertEquals("", String.join("\n", failures));
    }

    /**
     * Builds the extras: the mode under intent_mode, then alternating key and value pairs, with
     * the value's runtime type choosing the put method. For example, args(42, "Intent_Object",
     * "6222000011112222", "pre_money", "50", "blance", 50L) stores two strings and, since 50L
     * boxes to Long, one long. Any other value is cast to Serializable, which throws
     * ClassCastException if it is not one. An odd count of pairs reads past the end of the array.
     */
    private static Bundle args(int mode, Object... pairs) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", mode);
        // Keys sit at even indices, and each value at the index right after its key.
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof Integer) {
                b.putInt(key, (Integer) v);
            } else if (v instanceof Long) {
                b.putLong(key, (Long) v);
            } else if (v instanceof String) {
                b.putString(key, (String) v);
            } else {
                b.putSerializable(key, (java.io.Serializable) v);
            }
        }
        return b;
    }

    private void open(Class<?> host, String fragment, Bundle args) {
        // A label such as "46 MovieInformationFragment" starts every failure line; both opens of
        // code 46 share it.
        String name = args.getInt("intent_mode") + " " + fragment;
        try {
            Activity a = Screens.start(new Intent(Seed.app(), host).putExtra("intentData", args));
            // 300 ms lets fragment transactions and posted work run before the checks.
            Screens.idle(300);
            // Only the first fragment is compared, by simple name, so fragments added after it do
            // not matter.
            if (Screens.fragments(a).isEmpty() || !Screens.fragments(a).get(0).getClass().getSimpleName().equals(fragment)) {
                failures.add(name + ": shows " + Screens.fragments(a));
            } else if (a.isFinishing()) {
                failures.add(name + ": closed itself");
            }
        } catch (RuntimeException e) {
            // The cause chain is walked to its root, because Robolectric wraps exceptions thrown
            // during activity start-up and the root names the actual failure.
            Throwable c = e;
            while (c.getCause() != null) {
                c = c.getCause();
            }
            failures.add(name + ": " + c);
        }
    }
}
