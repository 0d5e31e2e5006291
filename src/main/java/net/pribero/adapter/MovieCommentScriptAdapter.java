/*
 * Lists MovieComment items held in a List given to the constructor, binding each to an
 * item_work_detail row with author avatar and nick, a tag badge, creation time, text and like
 * count. Clicks reach an OnPositionList registered with setOnPositionListr: the avatar passes the
 * author id to gotoInfo, a delete icon shown only on the current user's comments passes the
 * comment id to delete, and the like count reports comment id and position. Like clicks are
 * attached only when a listener exists at bind time; the other two look it up when tapped.
 */
package net.pribero.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.util.ViewHolder;

import java.util.List;

import net.pribero.R;
import net.pribero.bean.MovieComment;
import net.pribero.util.TimeUtil;

public class MovieCommentScriptAdapter extends BaseAdapter {

    /**
     * The caller's list reference is kept, not copied, so the caller's changes appear after the
     * list view refreshes.
     */
    private List<MovieComment> commentList;
    /**
     * Compared with each author's objectId to decide whether the delete icon shows.
     */
    private String userId;
    private Context context;
    private OnPositionList mOnPositionListr;

    public MovieCommentScriptAdapter(List<MovieComment> commentList, Context context, String uiId) {
        userId = uiId;
        this.commentList = commentList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the stored list, with the position used as the item
        // id.
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MovieComment item = commentList.get(position);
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
        // Reset on each bind since rows are recycled; shown again below only for the current
        // user's own comments.
        detelte.setVisibility(View.GONE);
        // With no author, avatar, name and both author click handlers are left untouched.
        if (item.getUser() != null) {
            if (!TextUtils.isEmpty(item.getUser().getAvatar())) {
                iv_user_photo.setImageURI(Uri.parse(item.getUser().getAvatar()));
            } else {
                // Clearing the image stops a recycled row from keeping the previous author's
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
        // Tag 1 sets only the badge; tag 2 shows both badge and divider; any other value hides
        // both.
        if (item.getTags() == 1) {
            badge.setText("大咖点评");
            badge.setVisibility(View.VISIBLE);
        } else if (item.getTags() == 2) {
            badge.setText("大众点评");
            badge.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // createdAt is parsed by TimeUtil.stringToLong with the date-and-seconds pattern, then
        // rendered by TimeUtil.getDescriptionTimeFromTimestamp.
        time.setText(TimeUtil.
                getDescriptionTimeFromTimestamp(
                        TimeUtil.stringToLong(item.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")
                )
        );
        comment.setText(item.getContent());
        num.setText(item.getLike()+"");
        // Like handling runs only once a listener is set. An unpraised row reports the comment id
        // and position when clicked; a praised row's click is cleared.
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
                // A praised row displays the stored count plus one, with null read as 0: a count
                // of 12 shows 13.
                long movie_like = 0;
                if(item.getLike()!=null){
                    movie_like = item.getLike();
                }
                movie_like = movie_like + 1;
                num.setText(movie_like+"");
                // Needed because a recycled row may still hold the click set for an unpraised
                // comment.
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

        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first or the icon would have none.
        Drawable drawable = context.getResources().getDrawable(redId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // 1 places the icon left, 2 right, 3 removes every compound drawable; other values change
        // nothing.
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
     * Implemented by the host to act on row clicks; ids are objectIds of the comment or its
     * author.
     */
    public interface OnPositionList {
        void setOnPosition(String commentId, int pos);
        void gotoInfo(String id);
        void delete(String objectId);
    }
}
