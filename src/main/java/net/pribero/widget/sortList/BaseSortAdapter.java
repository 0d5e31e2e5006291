package net.pribero.widget.sortList;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over BaseSortMode rows sorted by initial. A section is the first character of a row's
 * initial ("0" for hot cities, a letter, or "#"); subclasses supply getView.
 */
public abstract class BaseSortAdapter extends BaseAdapter {
	private List<BaseSortMode> list;
	protected Context mContext;

	public BaseSortAdapter(Context mContext, List<BaseSortMode> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The section of the row at position: the first character of its initial.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getInitial().charAt(0);
	}

	/**
	 * The first row whose section is the given one, or -1 when no row has it.
	 */
	public int getPositionForSectionByAdapter(int section) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getInitial().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first row under the touched index letter, or -1 when that letter has no row.
	 */
	public int getPositionForSection(char section) {
		return getPositionForSectionByAdapter(section);
	}
}
