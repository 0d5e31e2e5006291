/*
 * Binds WalletDetail rows: type as title, fee, balance-like last fee and creation time. The time
 * is first set as a relative description, then replaced by a reformatted timestamp when parsing
 * succeeds.
 */
package net.pribero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import java.text.ParseException;

import net.pribero.R;
import net.pribero.bean.WalletDetail;
import net.pribero.util.TimeUtil;

public class WalletDetailListAdapter extends BaseListAdapter<WalletDetail> {

	public WalletDetailListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WalletDetail item = getItem(position);

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_wallet, null);
		}
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView money = ViewHolder.get(convertView, R.id.money);
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView ye = ViewHolder.get(convertView, R.id.ye);
		title.setText(item.getType());
		money.setText(item.getFee());
		// Uses the "yyyy-MM-dd HH:mm" pattern; this text stays only if the reformatting below
		// throws.
		time.setText(TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil
				.stringToLong(item.getCreatedAt(), "yyyy-MM-dd HH:mm")));
		// Converts "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm", e.g. "2000-01-02 03:04:05" becomes
		// "2000-01-02 03:04"; on ParseException the relative time remains.
		try {
			time.setText(TimeUtil.strToAnotherStr(item.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ye.setText(item.getLastFee());
		return convertView;
	}
}
