/*
 * Binds Movie posts from the base list adapter to item_movie_new rows: cover and author avatar, a
 * line of the author's nick, city and post time, a title with type and reward prefixes, the
 * description, and play, favourite and share counts. Taps on the more icon, the favourite count
 * and the share count go to an OnPalyPhoneAndAppoiListenter with the row position. The favourite
 * icon is picked on each bind by looking for the movie's id in the list given to setUserDateList.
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import net.pribero.R;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.util.TimeUtil;

public class MovieNewAdapter extends BaseListAdapter<Movie> {
    private OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter;
    private Context context;
    private List<UserData> userDateList;
    /**
     * Format from R.string.movie_user_detail, read once in the constructor and filled by pareStr
     * with three values.
     */
    private String userDetailFormat;

    public MovieNewAdapter(Context context) {
        super(context);
        this.context=context;
        userDetailFormat =
                context.getResources().getString(R.string.movie_user_detail);
    }

    /**收藏列表*/
    public void setUserDateList(List<UserData> userDateList) {
        // Stores the reference only; rows use it when next bound, and while it is null no movie
        // counts as favourited.
        this.userDateList = userDateList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Movie movie = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_movie_new, null);
        }

        SimpleDraweeView iv_cover = ViewHolder.get(convertView, R.id.mSimpleDrawwe);
        SimpleDraweeView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);


        final TextView user_detail = ViewHolder.get(convertView, R.id.user_detail);
        final TextView movie_title_detail = ViewHolder.get(convertView, R.id.movie_title_detail);
        final TextView movie_detail = ViewHolder.get(convertView, R.id.movie_detail);
        ImageView more = ViewHolder.get(convertView, R.id.more);
        TextView bf = ViewHolder.get(convertView, R.id.pf);
        TextView collect = ViewHolder.get(convertView, R.id.collect);
        TextView share = ViewHolder.get(convertView, R.id.share);
        /**设置预约聊天*/
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still
                // receives it.
                if(mOnPalyPhoneAndAppoiListenter!=null){
                    mOnPalyPhoneAndAppoiListenter.appoinment(v,movie.getObjectId(),position);
                }
            }
        });
        /**电影图片*/
        String picurl = movie.getPicurl();
        // Clearing the image when there is no picture keeps a recycled row from showing the
        // previous cover.
        if (!TextUtils.isEmpty(picurl)) {
            iv_cover.setImageURI(Uri.parse(picurl));
        } else {
            iv_cover.setImageURI(null);
        }

        /**用户头像*/
        User user = movie.getUser();
        // The avatar is loaded only when both the user and the avatar string are non-null.
        if (user != null && user.getAvatar() != null) {
            iv_pic.setImageURI(Uri.parse(movie.getUser().getAvatar()));
        } else {
            iv_pic.setImageURI(null);
        }
        /** 用户昵称、所在城市、时间 */
        String createtime = TimeUtil.getDescriptionTimeFromTimestamp(
                TimeUtil.stringToLong(movie.getCreatedAt(), "yyyy-MM-dd HH:mm")
        );
        if(user!=null){
            // A blank city becomes an empty string so the format still gets its second value.
            String address=TextUtils.isEmpty(user.getResume_city())?"":user.getResume_city();
            user_detail.setText(
                    pareStr(user.getNick(),address,createtime)
            );
        }

        /**-影视描述*/
        movie_detail.setText("    "+movie.getDesc());

        /**标题*/
        String rewardName = "";
        if(movie.getReward()!=null){
            rewardName = movie.getReward().getTitle();
        }
        String type = "【分享】 ";
        // Example: original 1, reward title R and title T give the second prefix followed by "R |
        // T"; with no reward only the prefix and T are shown.
        if(movie.getOriginal()==1){
            type = "【原创】 ";
        }

        if (TextUtils.isEmpty(rewardName)) {
            movie_title_detail.setText(type+""+movie.getTitle());
        } else {
            movie_title_detail.setText(type + "" + rewardName +" | "+ movie.getTitle());
        }

        /**播放、收藏、分享*/
        long plays = 0;
        // Null counts are read as 0, so the spitNum calls below always get a number.
        if (movie.getPlayCount() != null) {
            plays=movie.getPlayCount();
        }
        long praise = 0;
        if (movie.getFavCount() != null) {
            praise=movie.getFavCount();
        }
        long share_num = 0;
        if (movie.getShareCount() != null) {
            share_num=movie.getShareCount();
        }

        bf.setText(spitNum(plays));
        collect.setText(spitNum(praise));
        share.setText(spitNum(share_num));


        /**收藏*/
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPalyPhoneAndAppoiListenter!=null){
                    mOnPalyPhoneAndAppoiListenter.collect(position);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPalyPhoneAndAppoiListenter!=null){
                    mOnPalyPhoneAndAppoiListenter.share(position);
                }
            }
        });

        /**根据是否收藏设置收藏图标*/
        if(isCollect(movie.getObjectId())){
            setTextDrawable(context,collect,R.drawable.movie_collect_h,1);
        }else{
            setTextDrawable(context,collect,R.drawable.movie_collect,1);
        }



        return convertView;
    }

    /**
     * Extra or missing placeholders follow String.format rules; the three values are nick, city
     * and post time in that order.
     */
    private String pareStr(String value1,String value2,String value3){
        return String.format(userDetailFormat,value1,value2,value3);
    }

    /**
     * 遍历列表
     * 判断是否收藏
     */
    private boolean isCollect(String userId){
        boolean isCollect = false;
        if(TextUtils.isEmpty(userId)||userDateList==null){
            return isCollect;
        }

        for (UserData userData:userDateList){
            Movie movie = userData.getMovie();
            if(userId.equals(movie.getObjectId())){
                isCollect = true;
                break;
            }
        }
        return isCollect;
    }

    /**
     * 数字转字符串形式
     * @param testNum
     * @return
     */
    private String spitNum(long testNum){
        String result;
        // Below 10000 the raw count is shown with 次; above, it is divided by 10000 and rounded
        // half-up to one decimal, so 12345 becomes "1.2万次" and 10000 becomes "1.0万次".
        if(testNum<10000){
            result = testNum+"次";
        }else{
            BigDecimal bigDecimal = new BigDecimal(Float.valueOf(testNum) / 10000);
            result = bigDecimal.setScale(1, RoundingMode.HALF_UP).floatValue()+"万次";
        }
        return result;
    }

    /**
     * The field is read at click time, so replacing the listener affects rows already bound.
     */
    public void setOnPalyPhoneAndAppoiListenter(OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter) {
        this.mOnPalyPhoneAndAppoiListenter = mOnPalyPhoneAndAppoiListenter;
    }

    public interface OnPalyPhoneAndAppoiListenter{
        void appoinment(View v, String id, int pos);
        void collect(int pos);
        void share(int pos);
    }

    public TextView setTextDrawable(
            Context context, final TextView t, int redId, int poisition) {

        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size before it is attached.
        Drawable drawable = context.getResources().getDrawable(redId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // 1 places the icon on the left, 2 on the right, 3 removes all compound drawables; any
        // other value leaves them as they are.
        switch (poisition) {
            case 1:
                t.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                t.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                t.setCompoundDrawables(null, null, null, null);
                break;
        }

        return t;

    }
}
