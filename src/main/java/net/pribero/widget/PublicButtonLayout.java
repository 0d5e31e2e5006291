/*
 * Builds a vertical LinearLayout with an image above a text label, set either from XML attributes
 * or in code through setImageView and setTexts. The attribute constructor reads the
 * homeButton_view styleable into fields before calling initView. initView then inflates the layout
 * into this view and applies the image, text and top margin from those fields, so the fields must
 * be set first. The plain constructor leaves them at their defaults.
 */
package net.pribero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.util.CommUtils;

/**
 * 有图片、有文字的组合控件
 */
public class PublicButtonLayout extends LinearLayout {

	private TextView connentText;

	private ImageView connentImg;
	private int viewimg;
	private String content;
	/** 字体颜色 */
	private int textColor;
	/** 字体大小 */
	private int tabTextSize = 12;
	/** 距图片间的距离 */
	private int marginTop = 5;

	private Context mContext;

	public PublicButtonLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		initView();
	}

	public PublicButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 获取所有属性值
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.homeButton_view);

		// Attributes are read by index in the styleable array: 0 colour, 1 image, 2 text, 3 text
		// size, 4 margin. A missing image leaves 0 here.
		viewimg = ta.getResourceId(1, 0);
		textColor = ta.getColor(0, 0);
		content = ta.getString(2);
		tabTextSize = ta.getDimensionPixelSize(3, tabTextSize);
		// Pixel sizes are passed through CommUtils.px2Dip, and the converted margin is what
		// initView applies as a top margin.
		tabTextSize = CommUtils.px2Dip(context, tabTextSize);
		marginTop = ta.getDimensionPixelSize(4, marginTop);
		marginTop = CommUtils.px2Dip(context, marginTop);
		ta.recycle();

		setOrientation(LinearLayout.VERTICAL);

		mContext = context;

		initView();
	}

	// 初始化view
	private void initView() {

		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout.
		View view = View.inflate(getContext(), R.layout.view_public_btn, this);

		connentImg = (ImageView) view.findViewById(R.id.home_btn_connent_img);
		connentText = (TextView) view.findViewById(R.id.home_btn_connent_text);
		// The cast relies on the label's parent in the layout being a LinearLayout.
		LayoutParams params = (LayoutParams) connentText.getLayoutParams();
		params.setMargins(0, this.marginTop, 0, 0);
		connentText.setLayoutParams(params);
		connentImg.setImageResource(viewimg);
		// 设置文字
		connentText.setText(content == null ? "" : content);

	}

	public void setTexts(String text) {
		// Null or empty input clears the label.
		connentText.setText(TextUtils.isEmpty(text) ? "" : text);
	}

	public void setImageView(int id) {
		connentImg.setImageResource(id);
	}
}
