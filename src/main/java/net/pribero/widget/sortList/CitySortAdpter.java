/*
 * A list adapter shows each BaseSortMode's name and adds a section header above the first row of
 * each section.
 */
package net.pribero.widget.sortList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.pribero.R;

public class CitySortAdpter extends BaseSortAdapter {
	private Context mContext;
	private List<BaseSortMode> sourceDateList;

	public CitySortAdpter(Context mContext, List<BaseSortMode> sourceDateList) {
		super(mContext, sourceDateList);
		this.mContext = mContext;
		this.sourceDateList = sourceDateList;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BaseSortMode mContent = sourceDateList.get(position);
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_city, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.cityname);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();
		// A header is shown only on the first row of its section. For sorted initials "0", "0",
		// "A", rows 0 and 2 show one.
		int section = getSectionForPosition(position);
		if (position == getPositionForSectionByAdapter(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			// Initial "0" marks hot cities and is displayed as the hot-city label.
			viewHolder.tvLetter.setText(mContent.getInitial().equals("0") ? "热门城市" : mContent.getInitial());
		} else {
			// GONE hides a header left over on a recycled row.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(this.sourceDateList.get(position).getName());
		return view;

	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
