/*
 * Drives the app's launch path under Robolectric: a splash activity is started, the scheduler is
 * idled past its delay, and the activity it then started is inspected. The first test follows a
 * first run through the four-page guide into the home screen, then a later run that reaches home
 * only after the fade, checking its tabs and fragments. The second serves a picture from a local
 * HTTP server named by a settings row. It lets the splash start its download service, runs that
 * service's work by hand, and checks that the following launch shows the picture.
 */
package net.pribero.start;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.android.SplashActivity;
import net.pribero.movie.MovieMainFragment;
import net.pribero.movie.WelComeActivity;
import net.pribero.movie.music.MusicFragment;
import net.pribero.service.LoadingService;
import net.pribero.util.SplishFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobObject;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** A row of the operator's settings table, as the operator writes it. */
    public static class Config extends BmobObject {
        /**
         * Setting name; the splash test stores "splashimg" here.
         */
        public String key;
        /**
         * Setting value; for "splashimg" the test stores the full picture URL, including the port
         * the server was given.
         */
        public String value;
    }

    /**
     * Starts the splash, then idles 3000 ms so its delayed routing has run, and returns the splash
     * so the caller can ask which activity it started.
     */
    private static Activity launch() {
        Activity splash = Screens.start(new Intent(Seed.app(), SplashActivity.class));
        Screens.idle(3000);
        return splash;
    }

    @Test
    public void firstRunShowsTheGuideThenHomeAndALaterRunGoesHomeAfterTheFade() {
        Activity welcome = Screens.next(launch());
        assertEquals(WelComeActivity.class, welcome.getClass());
        // After the first launch the installation is expected to be subscribed to exactly one
        // channel, "user".
        assertEquals(Arrays.asList("user"), BmobInstallation.getCurrentInstallation(Seed.app()).getChannels());
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.main_page);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four guide pages.
        pager.setCurrentItem(3);
        Screens.idle(500);
        // The pager's children are the pages it keeps laid out, in no set page order, so every
        // child's button is checked and only a visible one is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View btn = pager.getChildAt(i).findViewById(R.id.btn);
            if (btn.getVisibility() == View.VISIBLE) {
                btn.performClick();
            }
        }
        Activity home = Screens.next(welcome);
        assertEquals(MainActivity.class, home.getClass());
        // The default -1 makes a missing "pre_public" extra fail the check instead of reading as
        // 0.
        assertEquals(0, home.getIntent().getBundleExtra("intentData").getInt("pre_public", -1));
        assertTrue(welcome.isFinishing());

        // Second launch: the guide has already been seen, so routing is expected to go straight to
        // home once the splash delay has passed.
        Activity splash = Screens.start(new Intent(Seed.app(), SplashActivity.class));
        assertNull("the fade runs before routing", Screens.next(splash));
        Screens.idle(3000);
        Activity later = Screens.next(splash);
        assertEquals(MainActivity.class, later.getClass());
        List<String> texts = Screens.texts(later);
        // The whole list of texts is the failure message, so a missing label can be looked for
        // among what was shown.
        assertTrue(texts.toString(), texts.contains("我的钱包"));
        assertTrue(Screens.fragments(later).get(0) instanceof MovieMainFragment);
        ViewGroup tabs = (ViewGroup) later.findViewById(android.R.id.tabs);
        assertEquals(5, tabs.getChildCount());
        // Tapping the fifth tab adds a second fragment, which is expected at index 1 after the
        // home fragment.
        tabs.getChildAt(4).performClick();
        Screens.idle(500);
        assertTrue(Screens.fragments(later).get(1) instanceof MusicFragment);
        assertTrue(tabs.getChildAt(4).isSelected());
    }

    @Test
    public void theSplashPictureIsFetchedAndShownAtTheNextLaunch() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/splash.png", exchange -> {
            byte[] picture = {(byte) 0x89, 'P', 'N', 'G'};
            // The length argument fixes the Content-Length at four bytes, matching the body
            // written next.
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        try {
            Config row = new Config();
            row.key = "splashimg";
            row.value = "http://127.0.0.1:" + server.getAddress().getPort() + "/splash.png";
            Seed.save(row);
            // This first launch is used up so that the launches below are later runs rather than a
            // first run.
            Screens.next(Screens.start(new Intent(Seed.app(), SplashActivity.class)));

            Activity splash = Screens.start(new Intent(Seed.app(), SplashActivity.class));
            ImageView picture = (ImageView) splash.findViewById(R.id.iv_pic);
            assertNull("no picture yet: the default background", picture.getDrawable());
            // The splash is expected to have started the download service; the shadow application
            // hands back the intent of the next started service.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(LoadingService.class.getName(), download.getComponent().getClassName());
            // Building the service only runs onCreate, not its work, so the next steps call the
            // work directly.
            LoadingService service = Robolectric.buildIntentService(LoadingService.class, download).create().get();
            // onHandleIntent is protected in IntentService, so it is reached by reflection;
            // invoking the base method dispatches to the service's own override.
            Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            work.setAccessible(true);
            work.invoke(service, download);
            // The downloaded picture is expected at the path the file helper names.
            assertTrue(new File(new SplishFileUtils().fileName).isFile());

            // A third launch is expected to find the stored file and show it as a bitmap.
            splash = Screens.start(new Intent(Seed.app(), SplashActivity.class));
            picture = (ImageView) splash.findViewById(R.id.iv_pic);
            assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        } finally {
            // Stopping with no delay frees the port even when an assertion above failed.
            server.stop(0);
        }
    }
}
