/*
 * Checks the message list (mode 66) and the push receiver. The list shows rows addressed to the
 * current user, to "newrewardpush" or to "login", plus a local welcome entry, but not a row for
 * another user. Messages are seeded as PushMessage rows whose setter-less fields are written by
 * reflection. Pushes arrive as a broadcast carrying JSON text, and a tap on the resulting
 * notification, id 1, is checked through its content intent. The static helpers proxy, find,
 * click, manager and push are shared with other tests in the package.
 */
package net.pribero.other;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.PushMessage;
import net.pribero.bean.User;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.MusicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.push.PushConstants;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading my messages, and a push becoming a notification that opens the screen for its type. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void readMessagesMarksReadAndOpensDetailOrLink() {
        User me = Seed.user("13800000001", "secret1", 0);
        // Status 1 marks a message as unread and 0 as read; the third argument is the message
        // type.
        PushMessage review = message(me.getObjectId(), 1, 2, "审核通知", "你的作品已通过审核", null);
        // The url has spaces at both ends, and opening it must pass on the trimmed form.
        message("newrewardpush", 1, 5, "新悬赏", "点开看看", " https://www.example.com/r1 ");
        message("login", 0, 2, "旧消息", "早已读过", null);
        message("someone-else", 1, 2, "别人的消息", "不该出现", null);

        Activity list = Screens.start(proxy(66));
        ListView lv = listOf(list);
        // unread first, then read ones, then the local welcome entry
        assertEquals("[审核通知, 新悬赏, 旧消息, " + list.getString(R.string.movie_message_title) + "]",
                titles(lv).toString());

        // Tapping the unread first row stores status 0 for it and moves it below the one message
        // still unread, so the order becomes 新悬赏, 审核通知.
        click(lv, 0);
        Screens.idle(300);
        assertEquals(Integer.valueOf(0), stored(review.getObjectId()).getStatus());
        assertEquals("[新悬赏, 审核通知, 旧消息, " + list.getString(R.string.movie_message_title) + "]",
                titles(lv).toString());
        // A message with no url opens a detail screen that shows its desc.
        Activity detail = Screens.next(list);
        assertTrue(Screens.texts(detail).contains("你的作品已通过审核"));

        // Row 0 is now the reward message; because it has a url, it opens mode 52 with the trimmed
        // url in pre_public.
        click(lv, 0);
        Screens.idle(300);
        Bundle link = shadowOf(list).getNextStartedActivity().getBundleExtra("intentData");
        assertEquals(52, link.getInt("intent_mode"));
        assertEquals("https://www.example.com/r1", link.getString("pre_public"));
    }

    @Test
    public void pushShowsNotificationThatOpensItsWork() {
        // Here the fields sit under an "alert" object, while other tests send them at the top
        // level; both forms produce a notification.
        push("{\"alert\":{\"bizId\":\"w1\",\"desc\":\"新作品上线\",\"title\":\"作品推送\",\"type\":\"6\"}}");
        // Every push posts under id 1, so a later push replaces the earlier notification, and
        // tapMode always reads the latest one.
        Notification n = shadowOf(manager()).getNotification(1);
        assertEquals("作品推送", n.tickerText.toString());
        assertEquals("新作品上线", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Type 6 opens WorksDetailActivity directly, with bizId passed as Intent_object_id.
        assertEquals(WorksDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("w1", tap.getBundleExtra("intentData").getString("Intent_object_id"));
    }

    /** Types 7 and 8 open script and music details (8 resets the music progress), others the message list. */
    @Test
    public void pushTypesPickTheirScreen() {
        push("{\"bizId\":\"s1\",\"desc\":\"d\",\"title\":\"t\",\"type\":\"7\"}");
        assertEquals(64, tapMode());
        // A nonzero progress is set first, so that the reset by a type 8 push can be seen.
        MusicManager.getInstance().setCurrentProgress(5000);
        push("{\"bizId\":\"m1\",\"desc\":\"d\",\"title\":\"t\",\"type\":\"8\"}");
        assertEquals(61, tapMode());
        assertEquals(0, MusicManager.getInstance().getCurrentProgress());
        push("{\"bizId\":\"x\",\"desc\":\"d\",\"title\":\"t\",\"type\":\"2\"}");
        assertEquals(66, tapMode());
        // A push with no type falls back to the message list, as type 2 does.
        push("{\"title\":\"无类型\"}");
        assertEquals(66, tapMode());
    }

    /** A push whose text is no JSON is dropped without a notification, and the app keeps running. */
    @Test
    public void aPushThatIsNotJsonIsIgnored() {
        push("新消息");
        assertNull(shadowOf(manager()).getNotification(1));
    }

    private static int tapMode() {
        // Takes the pending intent of notification 1, requires it to target ProxyActivity, and
        // returns the mode from its intentData bundle.
        Intent tap = shadowOf(shadowOf(manager()).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(ProxyActivity.class.getName(), tap.getComponent().getClassName());
        return tap.getBundleExtra("intentData").getInt("intent_mode");
    }

    static void push(String json) {
        // Broadcasts the text under the push library's message action and extra, as a delivered
        // push arrives, then idles so that the receiver can post its notification.
        Seed.app().sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE)
                .putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, json));
        Screens.idle(100);
    }

    static NotificationManager manager() {
        return (NotificationManager) Seed.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Intent proxy(int mode) {
        // The mode picks which screen ProxyActivity shows; every screen test in this package
        // starts from this intent.
        Bundle bundle = new Bundle();
        bundle.putInt("intent_mode", mode);
        return new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", bundle);
    }

    /** A message row as the server operator writes it (the app's bean has no setters for these). */
    private static PushMessage message(String userId, int status, int type, String title, String desc, String url) {
        PushMessage m = new PushMessage();
        m.setStatus(status);
        m.setTitle(title);
        m.setDesc(desc);
        set(m, "userId", userId);
        set(m, "type", type);
        set(m, "url", url);
        return Seed.save(m);
    }

    private static void set(Object o, String field, Object value) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, private ones
            // included, and not inherited ones; a missing field or a failed write becomes an
            // AssertionError, so the test fails at once.
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static PushMessage stored(String id) {
        final PushMessage[] out = {null};
        // Reads the message back from the back end by id; the result is taken from the listener
        // after idling, and stays null if the read fails or has not answered by then.
        new BmobQuery<PushMessage>().getObject(Seed.app(), id, new GetListener<PushMessage>() {
            @Override
            public void onSuccess(PushMessage m) {
                out[0] = m;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        Screens.idle(100);
        return out[0];
    }

    static ListView listOf(Activity activity) {
        return find(activity.getWindow().getDecorView(), ListView.class);
    }

    /**
     * Searches depth-first, checking the view itself before its children in order, and returns the
     * first view of the given type, or null if none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(ListView lv, int row) {
        // List positions count header views, so data row 0 is shifted past them, and the id is
        // taken from the adapter at that same position.
        int pos = row + lv.getHeaderViewsCount();
        lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
    }

    private static List<String> titles(ListView lv) {
        List<String> out = new ArrayList<>();
        // Reads the title of each data item and skips header and footer views; every item, the
        // local welcome entry included, is cast to PushMessage.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((PushMessage) lv.getItemAtPosition(i)).getTitle());
        }
        return out;
    }
}
