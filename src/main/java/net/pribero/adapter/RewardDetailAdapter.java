/*
 * Binds UserPrize entries to rows showing the prized movie's cover and title, the award name, and
 * the entry's intro text. The movie title and award name fall back to empty text when null.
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
import net.pribero.bean.UserPrize;

public class RewardDetailAdapter extends BaseListAdapter<UserPrize> {

    public RewardDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserPrize item = getItem(position);

        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_movie_reward_detail, null);
        }
        SimpleDraweeView iv_cover = ViewHolder.get(convertView, R.id.iv_pic);
        TextView tv_title = ViewHolder.get(convertView, R.id.title);
        TextView reward_name = ViewHolder.get(convertView, R.id.reward_name);
        TextView userName = ViewHolder.get(convertView, R.id.username);
        // getMovie() and getAward() are read without null checks, so each item must carry both a
        // movie and an award.
        String picurl = item.getMovie().getPicurl();
        if(!TextUtils.isEmpty(picurl)){
            iv_cover.setImageURI(Uri.parse(picurl));
        }
        // The intro text is placed in the view with the username id.
        userName.setText(item.getIntro());
        String title;
        if(item.getMovie().getTitle()== null){
            title="";
        }else{
            title=item.getMovie().getTitle();
        }
        tv_title.setText(title);
        reward_name.setText(item.getAward().getName()==null?"":item.getAward().getName());


        return convertView;
    }
}
