/*
 * Checks the feedback form (mode 53), the about screen (mode 55) and DefaultConfig, the loader
 * that the about rows use for their urls. Screens are started with MessagesTest.proxy, which wraps
 * the mode in the intentData bundle for ProxyActivity. The about rows are RippleViews that act
 * only once their animation ends, so ripple() drives the frames by hand. Screens.online(false)
 * takes the tests offline to show how the rows and the loader behave without a network.
 */
package net.pribero.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andexert.library.RippleView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.bean.User;
import net.pribero.config.DefaultConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending feedback, the about screens, and the config loader they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {

    @Test
    public void sendFeedback() throws Exception {
        User me = Seed.user("13800000005", "secret5", 0);
        Activity form = Screens.start(MessagesTest.proxy(53));
        // An empty form is refused with a prompt to enter feedback text, and nothing is sent.
        form.findViewById(R.id.btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.feedback)).setText("播放时偶尔卡顿 ");
        ((EditText) form.findViewById(R.id.contact)).setText("qq 10001");
        form.findViewById(R.id.btn).performClick();
        Screens.idle(200);
        assertEquals("反馈成功！感谢您帮助我们走得更远！", ShadowToast.getTextOfLatestToast());
        // On success the form closes itself, and one Feedback row holds the trimmed text, the
        // contact and the sender as creator.
        assertTrue(form.isFinishing());
        JSONObject row = Seed.rows("Feedback").getJSONObject(0);
        assertEquals("播放时偶尔卡顿", row.getString("desc"));
        assertEquals("qq 10001", row.getString("contact"));
        assertEquals(me.getObjectId(), row.getJSONObject("creator").getString("objectId"));
    }

    @Test
    public void aboutOpensAgreementHelpAndAboutTextAndChecksForUpdates() {
        Activity about = Screens.start(MessagesTest.proxy(55));
        ripple(about, R.id.pv_pro);
        Bundle agreement = shadowOf(about).getNextStartedActivity().getBundleExtra("intentData");
        // The agreement row opens mode 52 with a title and a local asset url in pre_public; the
        // help row opens a screen with its own page in the same way.
        assertEquals(52, agreement.getInt("intent_mode"));
        assertEquals("用户协议", agreement.getString("Intent_Campus_type"));
        assertEquals("file:///android_asset/agreement.html", agreement.getString("pre_public"));
        ripple(about, R.id.help_pro);
        Bundle help = shadowOf(about).getNextStartedActivity().getBundleExtra("intentData");
        assertEquals("file:///android_asset/help.html", help.getString("pre_public"));

        // The version row is a plain view and is clicked directly; with no newer version, the
        // toast reports the app as up to date.
        about.findViewById(R.id.verersion_rl_pv).performClick();
        Screens.idle(100);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        ripple(about, R.id.about_pro);
        Activity text = Screens.next(about);
        // Full-width commas in the resource string are turned into ASCII commas before comparing,
        // because the screen shows the text in that form.
        String tips = about.getString(R.string.movie_about_tips).replace('，', ',');
        assertEquals(tips, ((TextView) text.findViewById(R.id.tips)).getText().toString());
    }

    /** Offline the agreement and help urls cannot be read: their rows open nothing (and do not crash). */
    @Test
    public void aboutRowsWaitForTheirUrls() {
        Screens.online(false);
        Activity about = Screens.start(MessagesTest.proxy(55));
        ripple(about, R.id.pv_pro);
        ripple(about, R.id.help_pro);
        // With the network off, the url lookups fail, so neither row starts a screen.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /** Without a network the loader hands the failure to the listener it was given. */
    @Test
    public void configLoaderReportsFailureToItsListener() {
        Screens.online(false);
        // A one-element array lets the anonymous listener pass its result out, and the prefix
        // records which callback ran.
        final String[] got = {null};
        DefaultConfig.getInstance(Seed.app()).initList("helph5", new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String value) {
                got[0] = "value " + value;
            }

            @Override
            public void failure(String msg) {
                got[0] = "failure " + msg;
            }
        });
        Screens.idle(100);
        // Offline, initList calls failure with the network message, so getConfigfinshed never sets
        // the result.
        assertEquals("failure The network is not available,please check your network!", got[0]);
    }

    /** What a user's tap does: the ripple runs its frames, then its completion listener acts. */
    private static void ripple(Activity activity, int id) {
        RippleView view = (RippleView) activity.findViewById(id);
        // Starts the effect at (1, 1); drawing 200 times onto an off-screen 100x100 bitmap steps
        // its frames until it ends and fires its listener, and the idle then runs whatever that
        // listener posted.
        view.animateRipple(1f, 1f);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200; i++) {
            view.draw(canvas);
        }
        Screens.idle(100);
    }

}
