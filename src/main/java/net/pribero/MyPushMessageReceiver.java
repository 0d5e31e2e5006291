/*
 * Turns incoming push messages into a system notification and an in-app event. onReceive parses
 * the "msg" extra as JSON and takes bizId, desc, title and type either from a nested "alert"
 * object or from the top level. Unless the user has turned push off in preferences, it builds a
 * notification whose tap target showTips chooses from type, shows it, and then posts an
 * EVENT_MOVIE_MESSAGE ReFlashEvent on the default EventBus.
 */
package net.pribero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.bmob.push.PushConstants;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.LogUtils;
import net.pribero.util.MusicManager;
import net.pribero.util.SPHelper;

public class MyPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
            LogUtils.i("\"客户端收到推送内容:::" + intent.getStringExtra("msg"));
            String msg=intent.getStringExtra("msg");
            try {
                // A message that is not JSON fails here and is dropped by the catch below.
                JSONObject jsonObject1 = JSONObject.parseObject(msg);
                // The fields start as empty strings. When the JSON has neither "alert" nor "type"
                // they stay empty, and showTips then falls through to the message list.
                String bizId = "";
                String desc ="";
                String title ="";
                String type="";

                // {"alert":{"type":"6","bizId":"a1",...}} is read from the nested object, while
                // {"type":"8","bizId":"b2",...} is read from the top level. A key missing from the
                // chosen object gives null from getString.
                if (jsonObject1.containsKey("alert")) {
                    JSONObject jsonObject = jsonObject1.getJSONObject("alert");
                    bizId = jsonObject.getString("bizId");
                    desc = jsonObject.getString("desc");
                    title = jsonObject.getString("title");
                    type=jsonObject.getString("type");
                }else  if (jsonObject1.containsKey("type")) {
                    bizId = jsonObject1.getString("bizId");
                    desc = jsonObject1.getString("desc");
                    title = jsonObject1.getString("title");
                    type=jsonObject1.getString("type");
                }
                LogUtils.i(bizId+","+desc+","+title+","+type);
                // Skipping the whole block when this is true also skips the EventBus post, so
                // in-app listeners are not told about the message.
                boolean push=SPHelper.getInstance().getBoolData(Constants.PRE_SETTING_PUSH_CLOSE,false);
              if(!push){
                  NotificationManager notificationManager = (NotificationManager) context
                          .getSystemService(Context.NOTIFICATION_SERVICE);
                  // The title is used only as ticker text. The visible title is the fixed string
                  // passed to setLatestEventInfo below, with desc as the body.
                  Notification notification = new Notification();
                  notification.icon = R.drawable.movie_icon;
                  notification.when = System.currentTimeMillis();
                  notification.defaults = Notification.DEFAULT_ALL;
                  notification.tickerText = title;
                  Intent mIntent = new Intent();
                  Bundle bundle = new Bundle();
                  // The current time cast to int gives each notification its own request code.
                  // Because FLAG_UPDATE_CURRENT updates only a PendingIntent with a matching
                  // request code, an earlier notification keeps its own target.
                  int requestID = (int) System.currentTimeMillis();
                  // Must run before PendingIntent.getActivity, which wraps mIntent with the class
                  // and extras set here.
                  showTips(mIntent, bundle, type, context,bizId);
                  PendingIntent contentIntent = PendingIntent.getActivity(context,
                          requestID, mIntent,
                          PendingIntent.FLAG_UPDATE_CURRENT);
                  notification.setLatestEventInfo(context, "影视通缉令", desc, contentIntent);
                  notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后删除
                  // The fixed id 1 makes each new push replace the previous notification instead
                  // of adding another.
                  notificationManager.notify(1, notification);
                  ReFlashEvent event=new ReFlashEvent();
                  event.type= Constants.EVENT_MOVIE_MESSAGE;
                  EventBus.getDefault().post(event);
              }

            } catch (Exception e) {
                // Any failure, such as msg that is not valid JSON, is printed and dropped, so
                // nothing is shown and no event is posted.
                e.printStackTrace();
            }



        }
    }

    /**
     * objectId receives the push's bizId. Types "6", "7" and "8" open a detail screen, and any
     * other value, including empty, opens the message list.
     */
    private void showTips(Intent mIntent, Bundle bundle, String type, Context context,String objectId) {
         // Type "6" opens WorksDetailActivity with screen code proxy_movie_work_detail (35) and
         // the item id.
         if("6".equals(type)){
             //是作品
             bundle.putInt(Constants.intent_mode,Constants.proxy_movie_work_detail);
             bundle.putString(Constants.Intent_object_id,objectId);
             mIntent.putExtra("intentData",bundle);
             mIntent.setClass(context,WorksDetailActivity.class);
         }else if("7".equals(type)){
             // Type "7" opens ProxyActivity with PROXY_MOVIE_SCRIPT_RECENT (64) and the item id.
             bundle.putInt(Constants.intent_mode,Constants.PROXY_MOVIE_SCRIPT_RECENT);
             bundle.putString(Constants.Intent_object_id,objectId);
             mIntent.putExtra("intentData",bundle);
             mIntent.setClass(context,ProxyActivity.class);

         }else if("8".equals(type)){
             bundle.putInt(Constants.intent_mode,Constants.proxy_movie_music_detail);
             bundle.putString(Constants.Intent_object_id,objectId);
             // Type "8" also marks the movie type as 1.
             bundle.putInt(Constants.INTENT_MOVIE_TYPE,1);
             // Resets music progress to 0 when the notification is built, not when it is tapped.
             MusicManager.getInstance().setCurrentProgress(0);
             mIntent.putExtra("intentData",bundle);
             mIntent.setClass(context,ProxyActivity.class);
         }
         else {
             // The default case stores no object id, only the message-list screen code (66).
             bundle.putInt(Constants.intent_mode,Constants.PROXY_MOVIE_PUSH_MESSAGE);
             mIntent.putExtra("intentData",bundle);
             mIntent.setClass(context,ProxyActivity.class);
         }

    }
}
