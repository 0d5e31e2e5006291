/*
 * Builds each row of a complaint list: the creation date, the complaint text, and either a delete
 * control or the reply with its date. Dates arrive as "yyyy-MM-dd HH:mm:ss" strings and are cut
 * down to "yyyy-MM-dd" by converting to a long and back. A host registers an OnReportListenner,
 * and tapping delete hands it the complaint's object id.
 */
package net.pribero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import net.pribero.R;
import net.pribero.bean.Complaint;
import net.pribero.util.TimeUtil;

public class MovieReportAdapter extends BaseListAdapter<Complaint> {

    public MovieReportAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture it and report this row's id.
        final Complaint item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_movie_report, null);
        }
        TextView tv_problem = ViewHolder.get(convertView, R.id.problem);
        TextView tv_desc = ViewHolder.get(convertView, R.id.desc);
        TextView tv_delete = ViewHolder.get(convertView, R.id.delete);
        TextView tv_rely = ViewHolder.get(convertView, R.id.rely);
        TextView tv_rely_time = ViewHolder.get(convertView, R.id.rely_time);
        // The string is parsed with seconds precision, then formatted as a date only, so
        // "2020-03-04 10:11:12" shows as "2020-03-04".
        String timeStr = TimeUtil.longToString(TimeUtil.stringToLong(item.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
        tv_desc.setText(timeStr);

        tv_problem.setText(item.getDesc());

        // The reply time is formatted only when present, because its view is shown only for rows
        // that have a reply.
        if(!TextUtils.isEmpty(item.getReplyTime())) {
            String replyTime = TimeUtil.longToString(TimeUtil.stringToLong(item.getReplyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
            tv_rely_time.setText(replyTime);
        }
        // No reply yet means the row offers delete and hides both reply views; once a reply
        // exists, delete is hidden and the reply text and date are shown instead.
        if (TextUtils.isEmpty(item.getReply())){
            tv_delete.setVisibility(View.VISIBLE);
            tv_rely.setVisibility(View.GONE);
            tv_rely_time.setVisibility(View.GONE);
        }else {
            tv_rely.setText(item.getReply());
            tv_delete.setVisibility(View.GONE);
            tv_rely.setVisibility(View.VISIBLE);
            tv_rely_time.setVisibility(View.VISIBLE);

        }
        // The listener is looked up when the row is bound, so setOnReportListenner must be called
        // before rows are drawn for delete to do anything.
        if (mOnReportListenner!=null){
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnReportListenner.delete(item.getObjectId());
                }
            });
        }
        return convertView;
    }

    public interface OnReportListenner{
        public void delete(String oid);
    }

    private OnReportListenner mOnReportListenner;
    public void setOnReportListenner(OnReportListenner mOnReportListenner){
        this.mOnReportListenner = mOnReportListenner;
    }
}
