/*
 * Binds Movie items into item_script rows: cover image, author avatar, a detail line, a title and
 * a type tag. The detail line fills a string resource, loaded once in the constructor, with the
 * author's nick, city and a relative creation time. The title is prefixed with the linked reward's
 * title when there is one.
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
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.util.TimeUtil;

public class ScriptAdapter extends BaseListAdapter<Movie> {
	private String userDetailFormat;
	private OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter;

	public ScriptAdapter(Context context) {
		super(context);
		userDetailFormat = context.getResources()
				.getString(R.string.movie_user_detail);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Movie script = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_script, null);
		}
		SimpleDraweeView iv_cover = ViewHolder.get(convertView,
				R.id.mSimpleDrawwe);
		SimpleDraweeView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
		TextView user_detail = ViewHolder.get(convertView, R.id.user_detail);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView types = ViewHolder.get(convertView, R.id.types);
		String picurl = script.getPicurl();
		if (!TextUtils.isEmpty(picurl)) {
			iv_cover.setImageURI(Uri.parse(picurl));
		}
		User user = script.getUser();
		// The avatar is set only when both user and avatar URL exist; otherwise the recycled
		// view's image stays.
		if (user != null && user.getAvatar() != null) {
			iv_pic.setImageURI(Uri.parse(script.getUser().getAvatar()));
		}

		// createdAt is parsed with the "yyyy-MM-dd HH:mm" pattern, and the result is turned into a
		// relative description by TimeUtil.
		String createtime = TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil
				.stringToLong(script.getCreatedAt(), "yyyy-MM-dd HH:mm"));

		// With no user the detail text is left as it was on the recycled view.
		if (user != null) {
			String city = "";
			if (!TextUtils.isEmpty(user.getResume_city())) {
				city = user.getResume_city();
			}
			user_detail.setText(pareStr(user.getNick(), city, createtime));
		}

		String rewardName = "";
		if (script.getReward() != null) {
			rewardName = script.getReward().getTitle();
		}
		// Example: reward title "Prize" and script title "Night" give "Prize | Night"; a missing
		// reward or empty reward title gives just "Night".
		if (TextUtils.isEmpty(rewardName)) {
			title.setText(script.getTitle());
		} else {
			title.setText(rewardName + " | " + script.getTitle());
		}

		// A custom type "drama" shows as "#drama#"; an empty type shows nothing.
		types.setText(TextUtils.isEmpty(script.getCustomType()) ? "" : "#"
				+ script.getCustomType() + "#");

		return convertView;
	}

	/**
	 * Arguments fill the format's placeholders in order: nick, city (empty when unset), relative
	 * time.
	 */
	private String pareStr(String value1, String value2, String value3) {
		return String.format(userDetailFormat, value1, value2,
				value3);
	}

	public void setOnPalyPhoneAndAppoiListenter(
			OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter) {
		this.mOnPalyPhoneAndAppoiListenter = mOnPalyPhoneAndAppoiListenter;
	}

	public interface OnPalyPhoneAndAppoiListenter {
		void appoinment(View view, String item);
	}
}
