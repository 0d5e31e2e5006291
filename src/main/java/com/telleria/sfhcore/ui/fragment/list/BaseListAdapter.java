/*
 * Keeps rows in its own mInfos list and answers getCount and getItem from it, so ArrayAdapter's
 * own storage is not used by these methods; subclasses supply only getView, and setDatas swaps the
 * list and redraws.
 */
package com.telleria.sfhcore.ui.fragment.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描	述：adapter基类<br>
 * 
 */
public abstract class BaseListAdapter<D> extends ArrayAdapter<D> {
	private List<D> mInfos = new ArrayList<D>();
	protected LayoutInflater mInflater;
	protected Context context;

	public BaseListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_2);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public D getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	abstract public View getView(int position, View convertView, ViewGroup parent);

	public void setDatas(List<D> infos) {
		// Stores the caller's list, not a copy; a null list makes getCount throw.
		this.mInfos = infos;
		notifyDataSetChanged();
	}

	public List<D> getDatas() {
		return mInfos;
	}
}
