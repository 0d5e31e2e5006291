/*
 * Binds UserData entries that wrap a script Movie into rows. Each row shows the cover, the
 * uploader avatar, the nick, city and time line from the movie_user_detail format, a title
 * prefixed by the reward title when there is one, and the custom type wrapped in # signs. Child
 * views are fetched on every bind through the shared ViewHolder helper instead of a holder class
 * of its own.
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
import net.pribero.bean.UserData;
import net.pribero.util.TimeUtil;

public class CollectScriptNewAdapter extends BaseListAdapter<UserData>{
	
	public CollectScriptNewAdapter(Context context) {
		super(context);
		userDetailFormat = context.getResources().getString(
				R.string.movie_user_detail);
	}

	private String userDetailFormat;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 if (convertView == null)
		 convertView = View.inflate(context, R.layout.item_script, null);
		 
		  final UserData userData = getItem(position);
		 // getScript is dereferenced directly below, so every entry bound here needs a non-null
		 // script.
		 final Movie script = userData.getScript();
		 String createtime = " ";
		 
		 SimpleDraweeView iv_cover = ViewHolder.get(convertView, R.id.mSimpleDrawwe);
		 
		 SimpleDraweeView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
		 
		 TextView user_detail = ViewHolder.get(convertView, R.id.user_detail);
		 
		 TextView title = ViewHolder.get(convertView, R.id.title);
		 
		 TextView types = ViewHolder.get(convertView,R.id.types);
		 
		 String picurl = script.getPicurl();
		 if(!TextUtils.isEmpty(picurl)){
			 iv_cover.setImageURI(Uri.parse(picurl));
		 }
		 
		 final User user = script.getUser();
		 
		 if(user != null && user.getAvatar() != null){
			 iv_pic.setImageURI(Uri.parse(script.getUser().getAvatar()));
		 }
		 // createdAt must follow the "yyyy-MM-dd HH:mm" pattern to be parsed before it is
		 // described as a relative time.
		 createtime = TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil.stringToLong(script.getCreatedAt(),"yyyy-MM-dd HH:mm"));
		 if(user != null){
			 String resumeCity = "";
			 if (TextUtils.isEmpty(user.getResume_city())) {
				 resumeCity = "";
			 }else{
				 resumeCity = user.getResume_city();
			 }
			 user_detail.setText(pareStr(user.getNick(),resumeCity,createtime));
		 }
		 
		 String rewardName = "";
		 if(script.getReward() != null){
			 rewardName = script.getReward().getTitle();
		 }
		 if(TextUtils.isEmpty(rewardName)){
			 title.setText(script.getTitle());
		 }else{
			 // Reward "R" and title "T" show as "R | T"; without a reward title only the title is
			 // shown.
			 title.setText(rewardName + " | " + script.getTitle());
		 }
		 // A custom type "drama" shows as "#drama#"; a null or empty type shows nothing.
		 types.setText(TextUtils.isEmpty(script.getCustomType()) ? "" : (("#")+script.getCustomType()+("#")));
		 
		return convertView;
	}



	 /**
	  * Fills the three placeholders of userDetailFormat in the order nick, city, time.
	  */
	 private String pareStr(String value1,String value2,String value3){
		 return String.format(userDetailFormat,value1,value2,value3);
	 }
	 
	 private OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter;
	 public interface OnPalyPhoneAndAppoiListenter{
		 public void appoinment(View view,String movieId);
	 }
	 
	 public void setOnPalyPhoneAndAppoiListenter(OnPalyPhoneAndAppoiListenter onPalyPhoneAndAppoiListenter){
		 this.mOnPalyPhoneAndAppoiListenter = onPalyPhoneAndAppoiListenter;
	 }
}
