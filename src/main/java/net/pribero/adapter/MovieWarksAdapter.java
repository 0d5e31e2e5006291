/*
 * Binds Movie items to staggered grid cells, each showing a cover image, an author avatar and
 * nick, a title, and play, favourite and share counts. Rows, items and the count all come from the
 * list field, not from the storage inherited from ArrayAdapter, and setList swaps that list. Cover
 * heights come from a ratio chosen per position. Positions 0 to 2 are fixed, and later positions
 * get a random ratio that is cached in a static SparseArray, so a cell keeps its height when
 * scrolled back into view, even across adapter instances.
 */
package net.pribero.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Random;

import net.pribero.R;
import net.pribero.bean.Movie;
import net.pribero.widget.MovieSimpleDraweeView;

public class MovieWarksAdapter extends ArrayAdapter<Movie> {

    /**
     * Maps position to cover height ratio. Shared by every instance because it is static, and
     * never cleared here.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private final LayoutInflater mLayoutInflater;
    private final Random mRandom;
    private List<Movie> list;

    public MovieWarksAdapter(Context context, int textViewResourceId,
                             List<Movie> objects) {
        super(context, textViewResourceId, objects);
        mLayoutInflater = LayoutInflater.from(context);
        mRandom = new Random();
        // Keeps the caller's list itself, so changes to it show up on the next refresh.
        this.list = objects;
    }

    /**
     * Rows, items and the count are all read from this list.
     */
    public void setList(List<Movie> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Movie getItem(int position) {
        return list.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =
                    mLayoutInflater.inflate(R.layout.item_movie_warks, parent, false);
            // The background alpha (70 out of 255) is set only when a view is first inflated, and
            // recycled views keep it.
            convertView.findViewById(R.id.bg).getBackground().setAlpha(70);
            viewHolder.simpleDraweeView = (MovieSimpleDraweeView) convertView
                    .findViewById(R.id.mSimpleDrawwe);
            viewHolder.userIng = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.username);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.detail);
            viewHolder.rewardName= (TextView) convertView.findViewById(R.id.rewardName);
            viewHolder.bf = (TextView) convertView.findViewById(R.id.pf);
            viewHolder.collect = (TextView) convertView.findViewById(R.id.collect);
            viewHolder.share = (TextView) convertView.findViewById(R.id.share);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Movie movie = list.get(position);
        // The cover is reset to null when there is no URL, so a recycled cell does not keep the
        // previous movie's image.
        if(!TextUtils.isEmpty(movie.getPicurl())){
            viewHolder.simpleDraweeView.setImageURI(Uri.parse(movie.getPicurl()));
        } else {
            viewHolder.simpleDraweeView.setImageURI(null);
        }
        String rewardName="";
        if (movie.getReward()!=null) {
            rewardName = movie.getReward().getTitle();
        }
        // The reward view is always hidden. Instead the reward title is folded into the detail
        // text, so reward "Spring" with title "Trip" shows "#Spring#Trip".
        viewHolder.rewardName.setVisibility(View.GONE);
        if (TextUtils.isEmpty(rewardName))
            viewHolder.textView.setText(movie.getTitle());
        else
        viewHolder.textView.setText("#"+rewardName+"#"+movie.getTitle());

        if (movie.getUser()!=null&&movie.getUser().getAvatar()!=null)
        {
            viewHolder.userIng.setImageURI(Uri.parse(movie.getUser().getAvatar()));
        } else {
            viewHolder.userIng.setImageURI(null);
        }
        if (movie.getUser()!=null)
        {
            viewHolder.userName.setText(movie.getUser().getNick());
        }
        // Null counts are shown as zero, so a movie with no play count reads "0次".
        long playCount;
        if (movie.getPlayCount()==null)
            playCount=0;
        else
            playCount=movie.getPlayCount();
        long favCount;
        if (movie.getFavCount()==null)
            favCount=0;
        else
            favCount=movie.getFavCount();
        long shareCount;
        if (movie.getShareCount()==null)
            shareCount=0;
        else
            shareCount=movie.getShareCount();
        viewHolder.bf.setText(spitNum(playCount));
        viewHolder.collect.setText(spitNum(favCount));
        viewHolder.share.setText(spitNum(shareCount));
        // The first three cells get fixed ratios of 1.0, 1.3 and 1.5. From position 3 onward the
        // ratio comes from the cache.
        switch (position) {
            case 0:
                viewHolder.simpleDraweeView.setHeightRatio(1.0);
                break;
            case 1:
                viewHolder.simpleDraweeView.setHeightRatio(1.3);
                break;
            case 2:
                viewHolder.simpleDraweeView.setHeightRatio(1.5);
                break;
            default:
                viewHolder.simpleDraweeView.setHeightRatio(getPositionRatio(position));
                break;
        }
        return convertView;
    }

    /**
     * Counts under 10000 get the "次" suffix as they are. Larger counts are divided by 10000 and
     * rounded half-up to one decimal, so 12345 becomes 1.2345, then 1.2, shown as "1.2万次", and
     * 15000 shows as "1.5万次".
     */
    private String spitNum(long n){
        String s ;
        if (n < 10000){
            s = n + "次";
        }else {
            float f = Float.valueOf(n)/10000;
            BigDecimal b = new BigDecimal(f);
            f = b.setScale(1, RoundingMode.HALF_UP).floatValue();
            s = f +"万次";
        }
        return s;
    }

    /**
     * 根据当前的位置返回长:宽的比例.如果是第一次显示则随机生成一个
     *
     * @param position 当前位置 获取长宽比例
     */
    private double getPositionRatio(final int position) {
        // A value of 0.0 means no ratio has been stored yet. Generated ratios are at least 1.0, so
        // a stored ratio is never mistaken for that marker.
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
        }
        return ratio;
    }

    /**
     * @return 随机长宽比
     */
    private double getRandomHeightRatio() {
        // nextDouble is in [0, 1), so the ratio falls in [1.0, 1.5).
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
        // the width
    }

    /**
     * Caches a cell's views on its tag, so recycled cells skip the findViewById lookups.
     */
    static class ViewHolder {
        MovieSimpleDraweeView simpleDraweeView;
        TextView textView;
        TextView userName;
        SimpleDraweeView userIng;
        TextView rewardName;
        TextView bf;
        TextView collect;
        TextView share;
    }

}
