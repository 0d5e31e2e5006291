/*
 * Binds MovieComment items from the base list adapter to item_work_detail rows: author avatar and
 * nick, a tag badge, the creation time as text, the comment body and its like count. Row clicks go
 * to an OnPositionList set through setOnPositionListr. Avatar taps pass the author id to gotoInfo.
 * The delete icon appears only when the author id equals the id given to the constructor. Delete
 * and avatar clicks read the listener when tapped, but like clicks are wired only if a listener
 * was already set when the row was bound.
 */
package net.pribero.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import net.pribero.R;
import net.pribero.bean.MovieComment;
import net.pribero.util.TimeUtil;

public class MovieCommentAdapter extends BaseListAdapter<MovieComment> {

    /**
     * Current user's id, compared with each comment author's objectId to decide whether the delete
     * icon shows.
     */
    private String userId;
    private Context context;
    private OnPositionList mOnPositionListr;

    public MovieCommentAdapter(Context context, String uiId) {
        super(context);
        userId = uiId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MovieComment item = getItem(position);
        final String commentId = item.getObjectId();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_work_detail, null);
        }

        SimpleDraweeView iv_user_photo = ViewHolder.get(convertView, R.id.iv_pic);
        TextView badge = ViewHolder.get(convertView, R.id.vvv);
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView time = ViewHolder.get(convertView, R.id.time);
        TextView comment = ViewHolder.get(convertView, R.id.comment);
        TextView num = ViewHolder.get(convertView, R.id.num);
        ImageView detelte = ViewHolder.get(convertView,R.id.delete);
        View divider=ViewHolder.get(convertView,R.id.my_divie);
        // Hidden on every bind because rows are recycled; it is shown again below only for the
        // current user's own comments.
        detelte.setVisibility(View.GONE);
        if (item.getUser() != null) {
            if (!TextUtils.isEmpty(item.getUser().getAvatar())) {
                iv_user_photo.setImageURI(Uri.parse(item.getUser().getAvatar()));
            } else {
                // Clearing the image keeps a recycled row from showing the previous author's
                // avatar.
                iv_user_photo.setImageURI(null);
            }
            name.setText(item.getUser().getNick());
            if(item.getUser().getObjectId()!=null&&item.getUser().getObjectId().equals(userId)){
                detelte.setVisibility(View.VISIBLE);
                detelte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnPositionListr!=null){
                            mOnPositionListr.delete(item.getObjectId());
                        }
                    }
                });
            }
            iv_user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPositionListr != null) {
                        mOnPositionListr.gotoInfo(item.getUser().getObjectId());
                    }
                }
            });
        }
        // Tags 1 and 2 show the badge with different text; tag 2 and any other value hide the
        // divider, and other values also hide the badge.
        if (item.getTags() == 1) {
            badge.setText("大咖点评");
            badge.setVisibility(View.VISIBLE);
        } else if (item.getTags() == 2) {
            badge.setText("大众点评");
            badge.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // createdAt is parsed by TimeUtil.stringToLong with the date-and-seconds pattern, and the
        // timestamp is turned into display text by TimeUtil.getDescriptionTimeFromTimestamp.
        time.setText(TimeUtil.
                getDescriptionTimeFromTimestamp(
                        TimeUtil.stringToLong(item.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")
                )
        );
        comment.setText(item.getContent());
        num.setText(item.getLike()+"");
        // Like handling runs only once a listener is set. A row not yet praised gets a click that
        // reports the comment id and row position; a praised row's click is cleared.
        if (mOnPositionListr != null) {
            if (!item.isPraise()) {
                num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnPositionListr.setOnPosition(commentId, position);
                    }
                });
                setTextDrawable(context, num, R.drawable.dianzan, 1);
            } else {
                // A praised row shows one more than the stored count, reading a null count as 0: a
                // like count of 7 is displayed as 8.
                long movie_like = 0;
                if(item.getLike()!=null){
                    movie_like = item.getLike();
                }
                movie_like = movie_like + 1;
                num.setText(movie_like+"");
                // Clearing the click matters because a recycled row may still carry the listener
                // set for an unpraised comment.
                num.setOnClickListener(null);
                setTextDrawable(context, num, R.drawable.dianzan_h, 1);
            }
        }
        return convertView;
    }

    /**
     * 根据位置设置图片资源
     * @param context
     * @param textView
     * @param redId
     * @param poisition
     */
    public static TextView setTextDrawable(
            Context context, TextView textView,int redId, int poisition) {

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon has no size.
        Drawable drawable = context.getResources().getDrawable(redId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // 1 puts the icon on the left, 2 on the right, 3 clears all four sides; any other value
        // leaves the TextView's drawables unchanged.
        switch (poisition) {
            case 1:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                textView.setCompoundDrawables(null, null, null, null);
                break;
        }
        return textView;
    }

    public void setOnPositionListr(OnPositionList listr) {
        mOnPositionListr = listr;
    }


    /**
     * Callbacks the host implements for row clicks; the ids passed are objectIds of the comment or
     * of its author.
     */
    public interface OnPositionList {
        void setOnPosition(String commentId, int pos);
        void gotoInfo(String id);
        void delete(String objectId);
    }
}
