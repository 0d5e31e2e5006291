/*
 * Inflates item_takeout_list for each row and returns it without binding any Task data to it.
 */
package net.pribero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;

import net.pribero.R;
import net.pribero.bean.Task;

public class TakeOutAdapter extends BaseListAdapter<Task> {

	public TakeOutAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Task item = getItem(position);

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_takeout_list,
					null);
		}
		return convertView;
	}
}
