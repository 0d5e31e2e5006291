/*
 * Inflates item_topic_comment for each row and returns it, reusing the recycled view, without
 * binding any SubjectComment fields.
 */
package net.pribero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;

import net.pribero.R;
import net.pribero.bean.SubjectComment;

public class TopicCommentListAdapter extends BaseListAdapter<SubjectComment> {

	public TopicCommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_topic_comment, null);
		}
		return convertView;
	}
}
