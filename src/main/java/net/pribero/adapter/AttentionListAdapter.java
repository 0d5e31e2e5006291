/*
 * Binds follow-list rows of UserData, and the modes value given at construction decides which User
 * a row shows: modes 1 and 2 show getUser, and mode 3 shows getToUser. Each row shows a relative
 * creation time, an avatar, the nick or a fallback name built from the position, the city and an
 * attention button. The button is hidden on the current user's own row. Its icon depends on
 * whether that user's objectId appears as a toUser in the list set by setMyAttentionList, and
 * clicks go to the OnAttentionListener.
 */
package net.pribero.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import java.util.List;

import net.pribero.R;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.util.TimeUtil;

public class AttentionListAdapter extends BaseListAdapter<UserData> {
	
	/**
	 * Values 1, 2 and 3 select the shown user; with any other value only the time is filled in.
	 */
	private int modes = 0;

	private User currentUser;

	public AttentionListAdapter(Context context,int modes,User user) {
		super(context);
		this.modes = modes;
		this.currentUser = user;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserData item = getItem(position);
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_signup, null);
		TextView tv_date = ViewHolder.get(convertView, R.id.time);
		
		final ImageView attentionView = ViewHolder.get(convertView, R.id.attention);
		// The listener is set again on every bind, so a recycled row reports its current item.
		attentionView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mOnAttentionListener != null){
					// Any mode other than 3, not only 1 and 2, passes getUser here.
					mOnAttentionListener.onClickBtn(modes == 3 ? item.getToUser() : item.getUser());
				}
			}
			
		});
		// createdAt is parsed with the "yyyy-MM-dd HH:mm" pattern before TimeUtil turns the
		// timestamp into a descriptive time text.
		tv_date.setText(TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil.stringToLong(item.getCreatedAt(),"yyyy-MM-dd HH:mm")));
		SimpleDraweeView iv_user_photo = ViewHolder.get(convertView, R.id.iv_pic);
		
		User user = null;
		if(modes == 1){
			user = item.getUser();
		}else if(modes == 2){
			user = item.getUser();
		}else if(modes == 3){
			user = item.getToUser();
		}
		
		if(user != null){
			if (!TextUtils.isEmpty(user.getAvatar())) {
				iv_user_photo.setImageURI(Uri.parse(user.getAvatar()));
			} else {
				// Clearing the image keeps a recycled row from showing the avatar of the item it
				// held before.
				iv_user_photo.setImageURI(null);
			}
			TextView title = ViewHolder.get(convertView, R.id.name);
			TextView school = ViewHolder.get(convertView, R.id.school);
			String realName = "";
			if (TextUtils.isEmpty(user.getNick())) {
				// Without a nick the name is a fixed prefix plus the row position, so the row at
				// position 4 shows the prefix followed by 4.
				realName = "网友"+position;
			} else {
				realName = user.getNick();
			}
			title.setText(realName);
			
			String sCity ="";
			if (TextUtils.isEmpty(user.getResume_city())) {
				sCity ="";
			}else{
				sCity =user.getResume_city();
			}
			school.setText(sCity);
			
			// The button stays visible whenever currentUser or the row user's objectId is null; it
			// is hidden only on an exact objectId match.
			if(currentUser != null){
				if(user.getObjectId() != null){
					if(user.getObjectId().equals(currentUser.getObjectId())){
						attentionView.setVisibility(View.GONE);
					}else {
						attentionView.setVisibility(View.VISIBLE);
					}
				}else{
					attentionView.setVisibility(View.VISIBLE);
				}
			}else{
				attentionView.setVisibility(View.VISIBLE);
			}
			
			if(isMyAttent(user.getObjectId())){
				attentionView.setImageDrawable(context.getResources().getDrawable(R.drawable.del_attention_list));
			}else{
				attentionView.setImageDrawable(context.getResources().getDrawable(R.drawable.add_attention_list));
			}
		}
		return convertView;
	}
	
	public interface OnAttentionListener{
		public void onClickBtn(User user);
	}
	
	private OnAttentionListener mOnAttentionListener;
	
	public void setOnAttentionListener(OnAttentionListener onAttentionListener){
		this.mOnAttentionListener = onAttentionListener;
	}
	
	private List<UserData> myAttionList;
	
	public void setMyAttentionList(List<UserData> list){
		this.myAttionList = list;
	}
	
	/**
	 * Scans the list from setMyAttentionList and compares against each entry's toUser objectId; an
	 * empty id or a null list gives false.
	 */
	private boolean isMyAttent(String objectId){
		boolean result = false;
		if(!TextUtils.isEmpty(objectId) && myAttionList != null){
			for (UserData userData : myAttionList) {
				User toUser = userData.getToUser();
				if(objectId.equals(toUser.getObjectId())){
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
