package net.pribero;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import net.pribero.config.DefaultConfig;
import net.pribero.service.NatureService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the app's screens as the device would and reads what they show. */
public final class Screens {

    private Screens() {
    }

    /** Lets the main looper run for the given time (animations, delayed posts, stand-in callbacks). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object servicesOf;

    /** The host binds the app's music service as a device would (Robolectric binds nothing by itself). */
    public static void services() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (servicesOf == app) {
            return;
        }
        servicesOf = app;
        // A new test is a new process on a device: the settings cache must not keep the last test's Context.
        try {
            java.lang.reflect.Field cache = DefaultConfig.class.getDeclaredField("ourInstance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        NatureService service = Robolectric.buildService(NatureService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NatureService.class),
                new ComponentName(app, NatureService.class), service.onBind(null));
    }

    /** Starts an activity as the launcher or another screen would, and lets it settle. */
    public static <T extends Activity> T start(Intent intent) {
        services();
        @SuppressWarnings("unchecked")
        ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(classOf(intent), intent);
        T activity = controller.setup().get();
        idle(100);
        return activity;
    }

    /** The activity that the given one started last, started in its turn; null if it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : start(intent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> Class<T> classOf(Intent intent) {
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragments shown in the activity, outermost first. */
    public static List<Fragment> fragments(Activity activity) {
        List<Fragment> out = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            collect(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), out);
        }
        return out;
    }

    private static void collect(List<Fragment> fragments, List<Fragment> out) {
        if (fragments == null) {
            return;
        }
        for (Fragment f : fragments) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                out.add(f);
                collect(f.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    /** Every text that a user sees on the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The device's network goes off, or back on. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) Seed.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    private static NetworkInfo network;

    /** The picture address that a Fresco image view was last given; null when it was given none or was cleared. */
    public static String image(View view) {
        Object controller = ((DraweeView<?>) view).getController();
        try {
            Field supplier = PipelineDraweeController.class.getDeclaredField("mDataSourceSupplier");
            supplier.setAccessible(true);
            Object source = controller == null ? null : supplier.get(controller);
            for (Field f : source == null ? new Field[0] : source.getClass().getDeclaredFields()) {
                if (f.getName().equals("val$imageRequest")) {
                    f.setAccessible(true);
                    return ((ImageRequest) f.get(source)).getSourceUri().toString();
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One line naming the activity, its fragments and its visible texts. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("activity: ").append(activity.getClass().getName());
        for (Fragment f : fragments(activity)) {
            sb.append("\n  fragment: ").append(f.getClass().getName());
        }
        sb.append("\n  texts: ").append(texts(activity));
        return sb.toString();
    }
}
