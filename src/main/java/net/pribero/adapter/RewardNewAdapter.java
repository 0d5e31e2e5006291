/*
 * Binds each Reward's cover image into an item_reward_new row, fetching the image view through
 * ViewHolder.get and leaving the image unchanged when the URL is empty.
 */
package net.pribero.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import net.pribero.R;
import net.pribero.bean.Reward;

public class RewardNewAdapter extends BaseListAdapter<Reward> {

	public RewardNewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Reward item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_reward_new, null);
		}
		SimpleDraweeView iv_cover = ViewHolder.get(convertView, R.id.simpleDrawwee);
		String picurl = item.getPicurl();
		if(!TextUtils.isEmpty(picurl)){
			iv_cover.setImageURI(Uri.parse(picurl));
		}
		return convertView;
	}
}
