package net.pribero.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.android.SplashActivity;
import net.pribero.movie.MovieMainFragment;
import net.pribero.movie.WelComeActivity;
import net.pribero.movie.music.MusicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Activity launch() {
        Activity splash = Screens.start(new Intent(Seed.app(), SplashActivity.class));
        Screens.idle(3000);
        return splash;
    }

    @Test
    public void firstRunShowsTheGuideThenHomeAndALaterRunGoesHomeAfterTheFade() {
        Activity welcome = Screens.next(launch());
        assertEquals(WelComeActivity.class, welcome.getClass());
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.main_page);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        Screens.idle(500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View btn = pager.getChildAt(i).findViewById(R.id.btn);
            if (btn.getVisibility() == View.VISIBLE) {
                btn.performClick();
            }
        }
        Activity home = Screens.next(welcome);
        assertEquals(MainActivity.class, home.getClass());
        assertTrue(welcome.isFinishing());

        Activity splash = Screens.start(new Intent(Seed.app(), SplashActivity.class));
        assertNull("the fade runs before routing", Screens.next(splash));
        Screens.idle(3000);
        Activity later = Screens.next(splash);
        assertEquals(MainActivity.class, later.getClass());
        List<String> texts = Screens.texts(later);
        assertTrue(texts.toString(), texts.contains("我的钱包"));
        assertTrue(Screens.fragments(later).get(0) instanceof MovieMainFragment);
        ViewGroup tabs = (ViewGroup) later.findViewById(android.R.id.tabs);
        assertEquals(5, tabs.getChildCount());
        tabs.getChildAt(4).performClick();
        Screens.idle(500);
        assertTrue(Screens.fragments(later).get(1) instanceof MusicFragment);
        assertTrue(tabs.getChildAt(4).isSelected());
    }
}
