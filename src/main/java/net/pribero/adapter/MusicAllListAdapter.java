/*
 * Binds UserData entries to sign-up rows showing each user's avatar, display name, city and a
 * relative time of when the entry was created. The user fields are filled only when the entry has
 * a user, while the time is set for every row.
 */
package net.pribero.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import net.pribero.R;
import net.pribero.bean.UserData;
import net.pribero.util.TimeUtil;

public class MusicAllListAdapter extends BaseListAdapter<UserData> {

    public MusicAllListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserData item = getItem(position);

        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_signup, null);
        }
        TextView tv_date = ViewHolder.get(convertView, R.id.time);
        // The creation time is parsed with minute precision and shown as a relative description.
        tv_date.setText(TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil.stringToLong(item.getCreatedAt(), "yyyy-MM-dd HH:mm")));
        SimpleDraweeView iv_user_photo = ViewHolder.get(convertView, R.id.iv_pic);
        if (item.getUser()!=null) {
            // The avatar is cleared when the URL is empty, so a recycled row does not show the
            // previous user's picture.
            if(!TextUtils.isEmpty(item.getUser().getAvatar())){
                iv_user_photo.setImageURI(Uri.parse(item.getUser().getAvatar()));
            } else {
                iv_user_photo.setImageURI(null);
            }
            TextView title = ViewHolder.get(convertView, R.id.name);
            TextView school = ViewHolder.get(convertView, R.id.school);
            String realName;
            // An empty nick falls back to "网友" plus the row position, so row 3 reads "网友3".
            if (TextUtils.isEmpty(item.getUser().getNick()))
                realName = "网友"+position;
            else
                realName = item.getUser().getNick();
            title.setText(realName);
            school.setText(TextUtils.isEmpty(item.getUser().getResume_city())?"":item.getUser().getResume_city());
        }
        return convertView;
    }
}
