/*
 * Fills rows of an event list: for each position it takes the Event from the base list adapter,
 * inflates item_event only when no recycled row is passed in, and sets the logo, title, type and
 * start-date text on child views fetched by id through ViewHolder.get.
 */
package net.pribero.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.Tools;
import com.telleria.sfhcore.util.ViewHolder;

import net.pribero.R;
import net.pribero.bean.Event;

public class EventAdapter extends BaseListAdapter<Event> {

    public EventAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Event item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_event, null);
        }
        SimpleDraweeView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
        // The logo is loaded only when Tools.isEmpty reports it non-empty; otherwise the image
        // view is not touched on this bind.
        if (!Tools.isEmpty(item.getLogo())) {
            iv_pic.setImageURI(Uri.parse(item.getLogo()));
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_active_type = ViewHolder.get(convertView, R.id.tv_active_type);
        TextView tv_active_time = ViewHolder.get(convertView, R.id.tv_active_time);
        TextView tv_active_school = ViewHolder.get(convertView, R.id.tv_active_school);

        tv_title.setText(item.getTitle());
        tv_active_type.setText(item.getType());
        // The time cell shows the getDate() value of the event's start-time object.
        tv_active_time.setText(item.getStartTime().getDate());

        return convertView;
    }
}
