/*
 * Shows friends in an alphabetical list with a letter header, implementing SectionIndexer. A
 * section number is the char code of the upper-cased first character of a user's sort letters, and
 * getPositionForSection scans for the first user with that character. getView shows the header
 * only on that first row, so the list must be grouped by letter for each header to appear once.
 */
package net.pribero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import net.pribero.R;
import net.pribero.bean.User;

@SuppressLint("DefaultLocale")
public class UserFriendAdapter extends BaseListAdapter<User> implements
		SectionIndexer {

	public UserFriendAdapter(Context context) {
		super(context);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_user_friend, null);
		}
		
		TextView tvCatalog = ViewHolder.get(convertView, R.id.alpha);
		SimpleDraweeView imgAvatar = ViewHolder.get(convertView, R.id.img_friend_avatar);
		TextView 	  tvName = ViewHolder.get(convertView, R.id.tv_friend_name);

		User friend = getItem(position);

		// Users without an avatar URL get the icon_back drawable, so recycled rows never keep
		// another friend's picture.
		if (!TextUtils.isEmpty(friend.getAvatar())) {
			imgAvatar.setImageURI(Uri.parse(friend.getAvatar()));
		} else {
			imgAvatar.setImageResource(R.drawable.icon_back);
		}
		tvName.setText(friend.getNick());

		// The section is the upper-cased first char of the sort letters, so getSortLetters()
		// must not be empty.
		int section = getSectionForPosition(position);

		// show the letter header only on the first item of each section
		if (position == getPositionForSection(section)) {
			tvCatalog.setVisibility(View.VISIBLE);
			// The header shows the whole sortLetters string, not only its first character.
			tvCatalog.setText(friend.getSortLetters());
		} else {
			tvCatalog.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Example: sortLetters "b" gives 'B', section 66; lower and upper case therefore share a
	 * section.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return getItem(position).getSortLetters().toUpperCase().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top. getView calls it for each row, so binding costs O(n) per row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getItem(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		// -1 when no user's first letter matches the section.
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
