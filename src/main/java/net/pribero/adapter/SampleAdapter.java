/*
 * Feeds a grid of Reward cards whose image heights vary by position: the first three rows get
 * fixed ratios and later rows get a random ratio that is remembered per position. getCount,
 * getItem and getView all read the list field rather than ArrayAdapter's own storage, so setList
 * swaps the data they use. Each card shows the reward title over a translucent background.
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

import java.util.List;
import java.util.Random;

import net.pribero.R;
import net.pribero.bean.Reward;
import net.pribero.widget.MovieSimpleDraweeView;

public class SampleAdapter extends ArrayAdapter<Reward> {
    /**
     * Static, so every SampleAdapter instance shares it and it outlives any one adapter; a
     * position keeps the same ratio across scrolling and re-creation.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

    private final LayoutInflater mLayoutInflater;
    private final Random mRandom;
    
    /**
     * Replaced by setList; the list given to the ArrayAdapter constructor stays as the
     * superclass's storage.
     */
    private List<Reward> list;

    public SampleAdapter(Context context,int textViewResourceId, List<Reward> list) {
        super(context, textViewResourceId, list);
        mLayoutInflater = LayoutInflater.from(context);
        mRandom = new Random();
        this.list=list;
    }
    
    public void setList(List<Reward> list){
    	this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Reward getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder=new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_reward, parent, false);
            // Alpha is on a 0–255 scale, so 70 is roughly 27% opaque.
            convertView.findViewById(R.id.bg).getBackground().setAlpha(70); 
            viewHolder.simpleDraweeView = (MovieSimpleDraweeView) convertView.findViewById(R.id.mSimpleDrawwe);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder=(ViewHolder) convertView.getTag();
        }
        
        Reward reward = list.get(position);

        String picurl = reward.getPicurl();
        // The else branch clears the image so a recycled card does not show the previous reward's
        // picture.
        if (!TextUtils.isEmpty(picurl)) {
			viewHolder.simpleDraweeView.setImageURI(Uri.parse(picurl));
		} else {
			viewHolder.simpleDraweeView.setImageURI(null);
		}
        
        // Positions 0, 1 and 2 always get ratios 1, 1.3 and 1.5; every later position uses the
        // cached random ratio.
        switch (position) {
		case 0:
			viewHolder.simpleDraweeView.setHeightRatio(1);
			viewHolder.textView.setText(reward.getTitle());
			break;
		case 1:
			viewHolder.simpleDraweeView.setHeightRatio(1.3);
			viewHolder.textView.setText(reward.getTitle());
			break;
		case 2:
			viewHolder.simpleDraweeView.setHeightRatio(1.5);
			viewHolder.textView.setText(reward.getTitle());
			break;

		default:
			viewHolder.simpleDraweeView.setHeightRatio(getPositionRatio(position));
			viewHolder.textView.setText(reward.getTitle());
			break;
		}
        return convertView;
    }

    /**
     * 0.0 is the "not yet chosen" default, which is unambiguous because generated ratios are
     * always at least 1.0.
     */
    private double getPositionRatio(final int position) {
        double ratio = sPositionHeightRatios.get(position, 0.0);
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
        }
        return ratio;
    }

    /**
     * Example: nextDouble() returning 0.4 gives 0.4 / 2 + 1 = 1.2; the result lies in [1.0, 1.5).
     */
    private double getRandomHeightRatio() {
        return (mRandom.nextDouble() / 2.0) + 1; // height will be 1.0 - 1.5 the width
    }
    
    static class ViewHolder {
		MovieSimpleDraweeView simpleDraweeView;
		TextView textView;
	}
}
