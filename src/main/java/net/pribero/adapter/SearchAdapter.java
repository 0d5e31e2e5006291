/*
 * Binds SearchObj rows showing an image, a name and an optional header line. The item's tag picks
 * one of three fixed header texts, each passed to ColorTextView.setTexts with the same style. Any
 * other tag hides the header.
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
import net.pribero.bean.SearchObj;
import net.pribero.widget.ColorTextView;

public class SearchAdapter extends BaseListAdapter<SearchObj> {
	public SearchAdapter(Context context) {
		super(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SearchObj item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.movie_item_search, null);
		}
		
		ColorTextView descTV = ViewHolder.get(convertView, R.id.title);
		SimpleDraweeView iv_user_photo = ViewHolder.get(convertView, R.id.mSimpleDrawwe);
		TextView name = ViewHolder.get(convertView, R.id.desc);
		// Every branch sets visibility explicitly, so a recycled row never keeps the previous
		// row's header state.
		if(item.getTag() == 1){
			descTV.setTexts("\u641c\u7d22\u60ac\u8d4f\u4e3b\u9898\u7684\u76f8\u5173\u5185\u5bb9", "\u60ac\u8d4f\u4e3b\u9898" , R.style.movie_recommed_color);
			descTV.setVisibility(View.VISIBLE);
		}else if(item.getTag() == 2){
			descTV.setTexts("\u641c\u7d22\u5f71\u7247\u7684\u76f8\u5173\u5185\u5bb9", "\u5f71\u7247" , R.style.movie_recommed_color);
			descTV.setVisibility(View.VISIBLE);
		}else if(item.getTag() == 3){
			descTV.setTexts("\u641c\u7d22\u7528\u6237\u7684\u76f8\u5173\u5185\u5bb9", "\u7528\u6237" , R.style.movie_recommed_color);
			descTV.setVisibility(View.VISIBLE);
		}else{
			descTV.setVisibility(View.GONE);
		}
		// An empty image URL leaves the image view unchanged.
		if(!TextUtils.isEmpty(item.getSearchImg())){
			iv_user_photo.setImageURI(Uri.parse(item.getSearchImg()));
		}
		name.setText(item.getSearchName());
		return convertView;
	}

}
