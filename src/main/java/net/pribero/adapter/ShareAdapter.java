/*
 * Lists five fixed share target names as rows, with position, item and id all tied to the array
 * index.
 */
package net.pribero.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleria.sfhcore.util.ViewHolder;

import net.pribero.R;

/**
 * Share targets of CustomerShareDialog. The order must match the dialog's click switch: 0 WeChat,
 * 1 QZone, 2 Sina, 3 QQ, 4 Moments.
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * The array index is the position the dialog receives, so reordering these names changes which
	 * target a tap picks.
	 */
	private static final String[] NAMES = {"微信", "QQ空间", "新浪微博", "QQ", "朋友圈"};

	/**
	 * Used only to inflate row views.
	 */
	private Activity mContext;

	public ShareAdapter(Activity mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the index into NAMES.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent only when no recycled view is given.
			convertView = View.inflate(mContext, R.layout.item_share, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.name);
		name.setText(NAMES[position]);
		return convertView;
	}
}
