/*
 * Binds Movie items to tall list rows showing music entries: a cover sized to fill most of the
 * screen, an author line, a title with an optional reward name, an original or shared label, and
 * an optional play/stop button. The constructor works out the cover height once, and each newly
 * inflated row takes that height and the button visibility. Each binding re-attaches the button's
 * click handler, so a recycled row always reports its current position, object id, cover URL and
 * playing state to the registered OnPalyPhoneAndAppoiListenter.
 */
package net.pribero.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.UIUtils;

import net.pribero.R;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.util.CommUtils;
import net.pribero.util.TimeUtil;

public class MusicAdapter extends BaseListAdapter<Movie> {
    private Context context;
    /**
     * Cover area height in pixels: the screen height minus the bottom tab, title bar, description
     * and one more public height dimension.
     */
    private int imgH;
    private String userDetailFormat;
    /**
     * Fixed for the adapter's life. It decides once per inflated row whether the music button is
     * visible, and whether binding attaches its click handler.
     */
    private boolean isShowMusicBtn;

    public MusicAdapter(Context context,boolean isShowMusicBtn) {
        super(context);
        this.userDetailFormat = context.getResources().getString(R.string.movie_user_detail);
        this.context = context;
        this.isShowMusicBtn = isShowMusicBtn;

        int screenHeight = CommUtils.getScreenHeight(context);
        int reword_h = UIUtils.getDimens(R.dimen.music_desc_h);
        int tab_h = UIUtils.getDimens(R.dimen.bottom_tab_height);
        int title_h = UIUtils.getDimens(R.dimen.public_tab);
        int item_see_h = UIUtils.getDimens(R.dimen.public_h);
        // For example, a 1920 screen with dimensions 150, 120, 96 and 144 gives a 1410 pixel
        // cover.
        imgH = screenHeight - (tab_h + title_h+ reword_h+item_see_h);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_music, null);
            viewHolder.iv_cover = (SimpleDraweeView) convertView.findViewById(R.id.mSimpleDrawwe);
            viewHolder.iv_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
            viewHolder.user_detail = (TextView) convertView.findViewById(R.id.user_detail);
            viewHolder.movie_title_detail = (TextView) convertView.findViewById(R.id.movie_title_detail);
            viewHolder.movie_detail = (TextView) convertView.findViewById(R.id.movie_detail);
            viewHolder.parent = (RelativeLayout) convertView.findViewById(R.id.rl_pic);
            viewHolder.musicBtn = (ImageView) convertView.findViewById(R.id.music_btn);
            viewHolder.isorig= (TextView) convertView.findViewById(R.id.isorig);
            // The height is applied only when a row is inflated. Since imgH never changes,
            // recycled rows already carry it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, imgH);
            viewHolder.parent.setLayoutParams(params);
            if (isShowMusicBtn) {
                viewHolder.musicBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.musicBtn.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final  Movie  music = getItem(position);

        if (isShowMusicBtn) {
            // A new listener is set on every bind, so the captured position and music always match
            // what the row now shows.
            viewHolder.musicBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so it may be registered after rows
                    // are drawn. The current isMusicing value is passed as isStop.
                    if (mOnPalyPhoneAndAppoiListenter != null)
                        mOnPalyPhoneAndAppoiListenter.appoinment(position, music.getObjectId(), music.getPicurl(), music.isMusicing());
                }
            });
        }
        // Only an original value of 1 gets the original music label. Any other value is shown as
        // shared music.
        if (music.getOriginal()==1)
        {
            viewHolder.isorig.setText("原创音乐 ");

        }
        else
        {
            viewHolder.isorig.setText("分享音乐 ");
        }
        // The icon follows isMusicing: stop while playing, play otherwise. Toggling the state on
        // the item and refreshing changes the icon.
        if (music.isMusicing())
            viewHolder.musicBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.music_list_stop));
        else
            viewHolder.musicBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.music_list_play));
        String picurl = music.getPicurl();
        if(!TextUtils.isEmpty(picurl)){
            viewHolder.iv_cover.setImageURI(Uri.parse(picurl));
        }
        User user = music.getUser();
        if (user!=null&&user.getAvatar()!=null){
            viewHolder.iv_pic.setImageURI(Uri.parse(music.getUser().getAvatar()));
        }
        // Creation time is parsed with minute precision and turned into a relative description for
        // the author line.
        String createtime = TimeUtil.getDescriptionTimeFromTimestamp(TimeUtil.stringToLong(music.getCreatedAt(), "yyyy-MM-dd HH:mm"));
        if (user !=null) {
            // A missing city becomes an empty string, so the format gets the nick, an empty city
            // and the time.
            String city = TextUtils.isEmpty(user.getResume_city()) ? "" : user.getResume_city();
            viewHolder.user_detail.setText(pareStr(user.getNick(),city,createtime));
        }
        viewHolder.movie_detail.setText(music.getDesc());
        String rewardName="";
        if (music.getReward()!=null) {
            rewardName = music.getReward().getTitle();
        }
        // With a reward, the title reads "title|reward", for example "Song|Contest". Otherwise
        // only the title is shown.
        if (TextUtils.isEmpty(rewardName))
            viewHolder.movie_title_detail.setText(music.getTitle());
        else
            viewHolder.movie_title_detail.setText(music.getTitle() + "|" + rewardName);
        return convertView;
    }

    /**
     * Fills the movie_user_detail string resource with three values in order: nick, city, time.
     */
    private String pareStr(String value1, String value2, String value3) {
        return String.format(userDetailFormat, value1, value2, value3);
    }

    public interface OnPalyPhoneAndAppoiListenter {
        public void appoinment(int position, String oid, String url, boolean isStop);
    }

    private OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter;

    public void setOnPalyPhoneAndAppoiListenter(OnPalyPhoneAndAppoiListenter mOnPalyPhoneAndAppoiListenter) {
        this.mOnPalyPhoneAndAppoiListenter = mOnPalyPhoneAndAppoiListenter;
    }

    static class ViewHolder{
        SimpleDraweeView iv_pic;
        SimpleDraweeView iv_cover;
        TextView isorig;
        TextView movie_detail;
        TextView movie_title_detail;
        TextView user_detail;
        RelativeLayout parent;
        ImageView musicBtn;
    }

}
