package net.pribero;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.pribero.android.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): launches SplashActivity as the launcher does, twice (a first run,
 * then a later run), follows where it routes and prints the screen it lands on.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("== first launch");
        Activity welcome = follow(Screens.start(launcher()));
        System.out.println(Screens.describe(welcome));
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.main_page);
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            Screens.idle(500);
            System.out.println("-- swiped to the last guide page and tapped its button");
            for (int i = 0; i < pager.getChildCount(); i++) {
                View btn = pager.getChildAt(i).findViewById(R.id.btn);
                if (btn != null && btn.getVisibility() == View.VISIBLE) {
                    btn.performClick();
                }
            }
            System.out.println(Screens.describe(follow(welcome)));
        }
        System.out.println("== later launch");
        System.out.println(Screens.describe(follow(Screens.start(launcher()))));
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** Waits out the splash fade and follows each screen the app opens until it stays. */
    private static Activity follow(Activity activity) {
        Screens.idle(3000);
        Activity next;
        while ((next = Screens.next(activity)) != null) {
            activity = next;
            Screens.idle(1000);
        }
        return activity;
    }
}
