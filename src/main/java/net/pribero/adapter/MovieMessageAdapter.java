/*
 * Binds PushMessage items to item_movie_message rows showing the date, title, description and a
 * read marker over a translucent background.
 */
package net.pribero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import net.pribero.R;
import net.pribero.bean.PushMessage;
import net.pribero.util.TimeUtil;

public class MovieMessageAdapter extends BaseListAdapter<PushMessage> {

    public MovieMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushMessage item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_movie_message, null);
        }
        TextView time = ViewHolder.get(convertView, R.id.time);
        TextView type = ViewHolder.get(convertView, R.id.type);
        TextView message = ViewHolder.get(convertView, R.id.message);
        TextView read = ViewHolder.get(convertView, R.id.read);

        View background = ViewHolder.get(convertView,R.id.parent_ll);
        // Alpha 80 of 255 makes the row background about 31% opaque.
        background.getBackground().setAlpha(80);
        /**时间*/
        String messageTime;
        // The time source falls back in order: createdAt, then the local time field, then a fixed
        // timestamp literal, so parsing always gets a non-empty string.
        if(TextUtils.isEmpty(item.getCreatedAt())){
            if(TextUtils.isEmpty(item.getLoaclTime())){
                messageTime = "2015-12-08 13:56:09";
            }else{
                messageTime = item.getLoaclTime();
            }
        }else{
            messageTime = item.getCreatedAt();
        }
        // Parsed with the date-and-seconds pattern and reformatted with the date-only pattern, so
        // only year, month and day are shown.
        String timeStr = TimeUtil.longToString(
                TimeUtil.stringToLong(messageTime,"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd");
        time.setText(timeStr);
        /**已读、未读*/
        if(item.getStatus()==1){
            read.setVisibility(View.VISIBLE);
        }else{
            read.setVisibility(View.INVISIBLE);
        }
        type.setText(item.getTitle());
        message.setText(item.getDesc());
        return convertView;
    }
}
