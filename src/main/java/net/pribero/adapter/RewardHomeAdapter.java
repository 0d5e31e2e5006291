/*
 * Binds Reward items into rows of item_reward_new, each with a cover image and a title. The
 * constructor fixes two pixel heights once: the image area, chosen by type, and a filler footer
 * derived from the space the items leave empty. getView applies both heights only when it inflates
 * a row, and shows the footer on the last row only.
 */
package net.pribero.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;

import net.pribero.R;
import net.pribero.bean.Reward;
import net.pribero.util.LogUtils;

/**
 * Both heights are fixed when the adapter is built, so a change in type, length or header height
 * needs a new adapter.
 */
public class RewardHomeAdapter extends BaseListAdapter<Reward> {
	/**
	 * Filler footer height in pixels, where 0 means no footer is shown.
	 */
	private int viewh;
	// 3:音乐;2,剧本;1,电影
	
	private int rewardImgH;

	/**
	 * type 1 and 2 select their own dimens, and any other value falls back to reward_item_music_h.
	 * length is multiplied by the item height to estimate how much vertical space the rows take.
	 */
	public RewardHomeAdapter(Context context,int length,int mFlexibleSpaceHeight,int type) {
		super(context);
		if(type==1){
			rewardImgH = context.getResources().getDimensionPixelSize(R.dimen.reward_item_h);
		}else if(type==2){
			rewardImgH = context.getResources().getDimensionPixelSize(R.dimen.reward_item_script_h);
		}else{
			rewardImgH = context.getResources().getDimensionPixelSize(R.dimen.reward_item_music_h);
		}
		
		int viewpageTabH=context.getResources().getDimensionPixelSize(R.dimen.head_mav_p_h);
		// Space left after length rows fill the flexible header plus tab area; for example 600 +
		// 100 - 200*2 = 300.
		viewh=mFlexibleSpaceHeight+viewpageTabH-rewardImgH*length;

		// A positive remainder gets 200 extra pixels (300 becomes 500), while zero or negative
		// becomes 0; e.g. 700 - 200*4 = -100 gives 0.
		viewh=(viewh>0)?viewh+200:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Reward item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_reward_new, null);
			viewHolder.iv_cover = (SimpleDraweeView) convertView
					.findViewById(R.id.simpleDrawwee);
			viewHolder.footsView = convertView.findViewById(R.id.footers); 
			viewHolder.title = (TextView) convertView.findViewById(R.id.title1); 
			viewHolder.ll_img = (RelativeLayout) convertView.findViewById(R.id.ll_img); 
			// Heights are set only on first inflation; recycled rows keep them, which stays
			// correct because both values are constant for this adapter.
			viewHolder.ll_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rewardImgH));
			viewHolder.footsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewh));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hide first, because a recycled view may previously have been the last row with its
		// footer visible.
		viewHolder.footsView.setVisibility(View.GONE);
		LogUtils.i("RewardHome", viewh+"");
		// only the last item shows the filler footer
		if(position==getCount()-1&&viewh!=0){
			viewHolder.footsView.setVisibility(View.VISIBLE);
		}
		
		String picurl = item.getPicurl();
		// With an empty URL the cover is not touched, so a recycled row keeps whatever image it
		// had.
		if(!TextUtils.isEmpty(picurl)){
			viewHolder.iv_cover.setImageURI(Uri.parse(picurl));
		}
		viewHolder.title.setText(item.getTitle());
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView iv_cover;
		public TextView title;
		View footsView;
		RelativeLayout ll_img;
	}
}
