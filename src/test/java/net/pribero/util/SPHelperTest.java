package net.pribero.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPHelperTest {

    @Test
    public void valuesSurviveInTheConfigPreferences() {
        SPHelper.getInstance().init(RuntimeEnvironment.getApplication());
        SPHelper.getInstance().getEditor().putString("pre_userName", "13800000000").commit();
        assertEquals("13800000000", RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", 0).getString("pre_userName", null));
    }
}
