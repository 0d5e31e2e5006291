/*
 * Binds UserData entries that wrap a music Movie into tall rows. The height of the picture area is
 * worked out once in the constructor from the screen height and fixed dimensions. A ViewHolder
 * kept in the row tag caches the child views, so the view lookups and the layout params run only
 * when a row is first inflated. Each bind sets the original or shared label, a play or stop icon
 * based on isMusicing, the cover, the avatar, the nick, city and time line, the description and
 * the title. When the adapter is built with isShowMusicBtn, taps on the music button report the
 * position, id, cover URL and playing state to the listener.
 */
package net.pribero.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.UIUtils;

import net.pribero.R;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.util.CommUtils;
import net.pribero.util.TimeUtil;

public class CollectMusicAdapter extends BaseListAdapter<UserData> {

	private boolean isShowMusicBtn = false;
	
	private int imgH;

	public CollectMusicAdapter(Context context,boolean isShowMusicBtn) {
		super(context);
		userDetailFormat = context.getResources().getString(
				R.string.movie_user_detail);
		this.context = context;
		this.isShowMusicBtn = isShowMusicBtn;
		
		// imgH is what remains of the screen after the bottom tab, title bar, description and item
		// bar heights; for example 1920 - (150 + 144 + 200 + 120) = 1306 pixels.
		int screenHeight = CommUtils.getScreenHeight(context);
		int reword_h = UIUtils.getDimens(R.dimen.music_desc_h);
		int tab_h = UIUtils.getDimens(R.dimen.bottom_tab_height);
		int title_h = UIUtils.getDimens(R.dimen.public_tab);
		int item_see_h = UIUtils.getDimens(R.dimen.public_h);
		this.imgH = screenHeight - ( tab_h+ title_h + reword_h + item_see_h);
	}

	/**
	 * Holds the Context passed to the constructor, used here for inflating rows and loading
	 * drawables.
	 */
	private Context context;

	private String userDetailFormat;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_music, null);
			holder.iv_cover = (SimpleDraweeView) convertView
					.findViewById(R.id.mSimpleDrawwe);
			holder.iv_pic = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_pic);
			holder.user_detail = (TextView) convertView
					.findViewById(R.id.user_detail);
			holder.movie_title_detail = (TextView) convertView
					.findViewById(R.id.movie_title_detail);
			holder.movie_detail = (TextView) convertView
					.findViewById(R.id.movie_detail);
			holder.parent = (RelativeLayout) convertView
					.findViewById(R.id.rl_pic);
			holder.musicBtn = (ImageView) convertView
					.findViewById(R.id.music_btn);
			holder.isorig = (TextView) convertView.findViewById(R.id.isorig);
			
			// The picture container gets full width and height imgH; setting it only at inflation
			// is enough because imgH does not change after construction.
			LinearLayout.LayoutParams params = 	new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,imgH);
			
			holder.parent.setLayoutParams(params);

			// isShowMusicBtn is fixed for the adapter's lifetime, so the button's visibility only
			// needs setting when the row is created.
			if (isShowMusicBtn) {
				holder.musicBtn.setVisibility(View.VISIBLE);
			} else {
				holder.musicBtn.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserData userData = getItem(position);
		final Movie music = userData.getMusic();

		if (isShowMusicBtn) {
			// The listener reads music at click time, so isMusicing reports the state when the
			// button is tapped.
			holder.musicBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnPalyPhoneAndAppoiListenter != null) {
						mOnPalyPhoneAndAppoiListenter.appoinment(position,
								music.getObjectId(), music.getPicurl(),
								music.isMusicing());
					}
				}
			});
		}

		// getOriginal is checked for null first so the comparison never unboxes a null.
		if (music.getOriginal() != null && music.getOriginal() == 1) {
			holder.isorig.setText("原创音乐 ");
		} else {
			holder.isorig.setText("分享音乐 ");
		}
		// The icon reflects the state at bind time; it only changes when the row is bound again.
		if (music.isMusicing()) {
			holder.musicBtn.setImageDrawable(context.getResources().getDrawable(
					R.drawable.music_list_stop));
		} else {
			holder.musicBtn.setImageDrawable(context.getResources().getDrawable(
					R.drawable.music_list_play));
		}

		// The cover and avatar are set only when a value exists; otherwise those views are left as
		// they are.
		String picurl = music.getPicurl();
		if (!TextUtils.isEmpty(picurl)) {
			holder.iv_cover.setImageURI(Uri.parse(picurl));
		}

		final User user = music.getUser();

		if (user != null && user.getAvatar() != null) {
			holder.iv_pic.setImageURI(Uri.parse(music.getUser()
					.getAvatar()));
		}
		String createtime = TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil
				.stringToLong(music.getCreatedAt(), "yyyy-MM-dd HH:mm"));
		if (user != null) {
			String resumeCity = "";
			if (TextUtils.isEmpty(user.getResume_city())) {
				resumeCity = "";
			} else {
				resumeCity = user.getResume_city();
			}
			holder.user_detail.setText(pareStr(user.getNick(),
					resumeCity, createtime));
		}
		holder.movie_detail.setText(music.getDesc());
		String rewardName = "";
		if (music.getReward() != null) {
			rewardName = music.getReward().getTitle();
		}
		if (TextUtils.isEmpty(rewardName)) {
			holder.movie_title_detail.setText(music.getTitle());
		} else {
			// Here the music title comes first, joined to the reward title by "|" with no spaces;
			// title "T" and reward "R" give "T|R".
			holder.movie_title_detail.setText(music.getTitle() + "|"
					+ rewardName);
		}

		return convertView;
	}

	private String pareStr(String value1, String value2, String value3) {
		return String.format(userDetailFormat, value1, value2,
				value3);
	}

	private OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter;

	public interface OnPalyPhoneAndAppoiListenter {
		public void appoinment(int position, String movieId, String picurl,
				boolean isMusicing);
	}

	public void setOnPalyPhoneAndAppoiListenter(
			OnPalyPhoneAndAppoiListenter onPalyPhoneAndAppoiListenter) {
		this.mOnPalyPhoneAndAppoiListenter = onPalyPhoneAndAppoiListenter;
	}

	/**
	 * Child views of one row, stored in its tag so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		SimpleDraweeView iv_cover;
		SimpleDraweeView iv_pic;
		TextView user_detail;
		TextView movie_title_detail;
		TextView movie_detail;
		ImageView musicBtn;
		RelativeLayout parent;
		TextView isorig;
	}

}
