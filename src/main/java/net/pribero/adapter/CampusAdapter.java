/*
 * Supplies list rows for Task items by inflating item_campus for each new row; recycled rows come
 * back unchanged, and no item data is bound to the views.
 */
package net.pribero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.bean.Task;

public class CampusAdapter extends BaseListAdapter<Task>{

	public CampusAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		@SuppressWarnings("unused")
        final Task item = getItem(position);
		if (convertView == null)
			convertView = View.inflate(context, R.layout.item_campus, null);
		return convertView;
	}
	
	/**
	 * Collects the non-empty values among city, xl and experience in that order, so ("a", null,
	 * "b") gives ["a", "b"].
	 */
	@SuppressWarnings("unused")
    private List<String> getData(String city,String xl,String experience){
		List<String> tags = new ArrayList<String>();
		if(!TextUtils.isEmpty(city)){			
			tags.add(city);			
		}
		if(!TextUtils.isEmpty(xl)){
			tags.add(xl);
		}
		if(!TextUtils.isEmpty(experience)){
			tags.add(experience);
		}
		return tags;
	}

}
