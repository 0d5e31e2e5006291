/*
 * Binds UserData entries that wrap a Movie into feed rows. Each row shows a cover, the uploader
 * avatar, a formatted line of nick, city and relative time, a tagged title, a description and
 * counters for plays, favorites and shares. The collect icon is highlighted when the movie's
 * objectId appears in the list given to setUserDateList. Taps on the more button, the collect
 * counter and the share counter go to one OnPalyPhoneAndAppoiListenter: the more tap carries the
 * movie id, and the other two carry the row position. When an entry has no Movie, the row is
 * returned as inflated or recycled without rebinding.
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

public class CollectMovieAdapter extends BaseListAdapter<UserData> {

    /**
     * Resource string with three format arguments, which pareStr fills in the order nick, city,
     * time.
     */
    private String userDetailFormat;
    private Context context;

    public CollectMovieAdapter(Context context) {
        super(context);
        this.context = context;
        userDetailFormat = context.getResources().getString(R.string.movie_user_detail);
    }

    private List<UserData> userDateList;

    public void setUserDateList(List<UserData> list) {
        this.userDateList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserData userData = getItem(position);
        String createtime = " ";

        if (convertView == null)
            convertView = View.inflate(context, R.layout.item_movie_new, null);
        SimpleDraweeView iv_cover = ViewHolder.get(convertView, R.id.mSimpleDrawwe);
        SimpleDraweeView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
        TextView user_detail = ViewHolder.get(convertView, R.id.user_detail);
        TextView movie_title_detail = ViewHolder.get(convertView, R.id.movie_title_detail);
        TextView movie_detail = ViewHolder.get(convertView, R.id.movie_detail);
        ImageView more = ViewHolder.get(convertView, R.id.more);
        TextView bf = ViewHolder.get(convertView, R.id.pf);
        TextView collect = ViewHolder.get(convertView, R.id.collect);
        TextView share = ViewHolder.get(convertView, R.id.share);

        // Nothing below runs when the entry has no movie, including the listener setup.
        final Movie movie = userData.getMovie();
        if (movie != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPalyPhoneAndAppoiListenter != null) {
                        mOnPalyPhoneAndAppoiListenter.appoinment(v, movie.getObjectId());
                    }
                }
            });

            String picurl = movie.getPicurl();
            if (!TextUtils.isEmpty(picurl)) {
                iv_cover.setImageURI(Uri.parse(picurl));
            } else {
                iv_cover.setImageURI(null);
            }

            final User user = movie.getUser();

            // The avatar is cleared when there is no user or no avatar, so a recycled row does not
            // keep an earlier picture.
            if (user != null && user.getAvatar() != null) {
                iv_pic.setImageURI(Uri.parse(movie.getUser().getAvatar()));
            } else {
                iv_pic.setImageURI(null);
            }
            createtime = TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil.stringToLong(movie.getCreatedAt(), "yyyy-MM-dd HH:mm"));
            if (user != null) {
                String resumeCity = "";
                if (TextUtils.isEmpty(user.getResume_city())) {
                    resumeCity = "";
                } else {
                    resumeCity = user.getResume_city();
                }
                // The detail line is written only when the movie has a user.
                user_detail.setText(pareStr(user.getNick(), resumeCity, createtime));
            }

            String sDes = " ";
            if (TextUtils.isEmpty(movie.getDesc())) {
                sDes = " ";
            } else {
                sDes = movie.getDesc();
            }
            // The four leading spaces indent the description; an empty description becomes a
            // single space.
            movie_detail.setText("    " + sDes);

            String rewardName = "";
            if (movie.getReward() != null) {
                rewardName = movie.getReward().getTitle();
            }

            // A null original counts as 0, and any value other than 1 gives the share tag; only 1
            // gives the original tag.
            int orig = 0;
            if (movie.getOriginal() == null) {
                orig = 0;
            } else {
                orig = movie.getOriginal();
            }
            String typeStr = "[分享] ";
            if (1 == orig) {
                typeStr = "[原创] ";
            }
            String title = "";
            if (TextUtils.isEmpty(movie.getTitle())) {
                title = "";
            } else {
                title = movie.getTitle();
            }
            // With a reward title the line reads tag, reward, " | ", title; tag "[原创] ", reward
            // "R" and title "T" give "[原创] R | T".
            if (TextUtils.isEmpty(rewardName)) {
                movie_title_detail.setText(typeStr + title);
            } else {
                movie_title_detail.setText(typeStr + rewardName + " | " + title);
            }

            // Each null counter falls back to 0 before spitNum formats it.
            long playCount = 0;
            if (movie.getPlayCount() == null) {
                playCount = 0;
            } else {
                playCount = movie.getPlayCount();
            }

            long favCount = 0;
            if (movie.getFavCount() == null) {
                favCount = 0;
            } else {
                favCount = movie.getFavCount();
            }

            long shareCount = 0;
            if (movie.getShareCount() == null) {
                shareCount = 0;
            } else {
                shareCount = movie.getShareCount();
            }

            bf.setText(spitNum(playCount));
            collect.setText(spitNum(favCount));
            share.setText(spitNum(shareCount));

            // The position captured here is the one from this bind, so the listener receives the
            // row's current index.
            collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPalyPhoneAndAppoiListenter != null) {
                        mOnPalyPhoneAndAppoiListenter.collect(position);
                    }
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPalyPhoneAndAppoiListenter != null) {
                        mOnPalyPhoneAndAppoiListenter.share(position);
                    }
                }
            });

            // The collected state only swaps the left drawable of the collect counter, set through
            // setTextDrawable with pos 1.
            boolean isCollect = isCollect(movie.getObjectId());
            if (isCollect) {
                setTextDrawable(context, collect, R.drawable.movie_collect_h, 1);
            } else {
                setTextDrawable(context, collect, R.drawable.movie_collect, 1);
            }
        }

        return convertView;
    }

    private String pareStr(String value1, String value2, String value3) {
        return String.format(userDetailFormat, value1, value2, value3);
    }

    /**
     * Scans the list from setUserDateList and compares movie objectIds; an empty id or a null list
     * gives false.
     */
    private boolean isCollect(String objectId) {
        boolean result = false;
        if (!TextUtils.isEmpty(objectId) && userDateList != null) {
            for (UserData userData : userDateList) {
                Movie movie = userData.getMovie();
                if (objectId.equals(movie.getObjectId())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Counts below 10000 print as the number plus the unit suffix, so 9999 gives "9999次". Larger
     * counts are divided by 10000, rounded half up to one decimal and given the ten-thousand
     * suffix: 12345 gives 1.2345, then 1.2, then "1.2万次".
     */
    private String spitNum(long count) {
        String result = "";
        if (count < 10000) {
            result = count + "次";
        } else {
            // The float quotient passes through BigDecimal only for the rounding; floatValue then
            // prints it, so 20000 gives "2.0万次".
            float cou = (float) count / 10000;
            BigDecimal bd = new BigDecimal(cou);
            result = bd.setScale(1, RoundingMode.HALF_UP).floatValue() + "万次";
        }

        return result;
    }

    private OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter;

    public interface OnPalyPhoneAndAppoiListenter {
        public void appoinment(View view, String movieId);

        public void collect(int position);

        public void share(int position);
    }

    public void setOnPalyPhoneAndAppoiListenter(
            OnPalyPhoneAndAppoiListenter onPalyPhoneAndAppoiListenter) {
        this.mOnPalyPhoneAndAppoiListenter = onPalyPhoneAndAppoiListenter;
    }

    /**
     * 按位置给TextView设置图片：1 左侧，2 右侧，3 清除
     */
    public TextView setTextDrawable(Context context, TextView tv, int id, int pos) {
        Drawable drawable = context.getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // A pos other than 1, 2 or 3 leaves the current compound drawables as they are; the
        // drawable is still loaded and sized, even for pos 3.
        switch (pos) {
            case 1:
                tv.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                tv.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                tv.setCompoundDrawables(null, null, null, null);
                break;
        }
        return tv;
    }

}
