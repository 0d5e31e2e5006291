/*
 * Draws a progress bar of four numbered circles, five connecting lines and four captions inflated
 * from view_bar. Both constructors collect these views into three ordered lists. setState
 * highlights the first position steps by index, turning lines, circles and captions blue. The
 * fifth line gets a right-end shape only at the last step.
 */
package net.pribero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;

public class MyStateBar extends LinearLayout {
	private Context mContext;
	/**
	 * Captions, circles and lines are stored in the order findViews adds them, so step i is index
	 * i in each list.
	 */
	private List<TextView> textViewList= new ArrayList<TextView>();
	private List<View> lineList= new ArrayList<View>();
	private List<TextView> barList= new ArrayList<TextView>();

	public MyStateBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		findViews();

	}

	private void findViews() {
		View view= inflate(mContext, R.layout.view_bar, this);
		View line_1=view.findViewById(R.id.line_1);
		TextView bar_1=(TextView) view.findViewById(R.id.bar_1);
		
		View line_2=view.findViewById(R.id.line_2);
		TextView bar_2=(TextView) view.findViewById(R.id.bar_2);
		
		View line_3=view.findViewById(R.id.line_3);
		TextView bar_3=(TextView) view.findViewById(R.id.bar_3);
		
		View line_4=view.findViewById(R.id.line_4);
		TextView bar_4=(TextView) view.findViewById(R.id.bar_4);
		
		View line_5=view.findViewById(R.id.line_5);
		
		TextView news=(TextView) view.findViewById(R.id.news);
		TextView robbed=(TextView) view.findViewById(R.id.robbed);
		TextView sends=(TextView) view.findViewById(R.id.sends);
		TextView stated=(TextView) view.findViewById(R.id.stated);
		
		lineList.add(line_1);
		lineList.add(line_2);
		lineList.add(line_3);
		lineList.add(line_4);
		lineList.add(line_5);
		barList.add(bar_1);
		barList.add(bar_2);
		barList.add(bar_3);
		barList.add(bar_4);
		textViewList.add(news);
		textViewList.add(robbed);
		textViewList.add(sends);
		textViewList.add(stated);
	}

	public MyStateBar(Context context) {
		super(context);
		mContext=context;
		findViews();
	}
	
	public void setState(int position){
		// Position 4 highlights all four steps plus the closing fifth line. Anything above 4
		// throws, and zero or a negative value changes nothing.
		if (position>4) {
			throw  new RuntimeException("position 不能大于4");
		}else if(position==4){
			lineList.get(4).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_right_blue));
			
		}
		
		// Only the first position steps are touched. A later call with a smaller position does not
		// revert steps already colored: going from 3 to 1 leaves indexes 1 and 2 blue.
		for (int i = 0; i < position; i++) {
			lineList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_left_blue));
			barList.get(i).setTextColor(getResources().getColor(R.color.white));
			barList.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_blue));
			textViewList.get(i).setTextColor(getResources().getColor(R.color.lzb_blue_light));
		}
		
	}

}
