/*
 * Shows a title followed by a RadioGroup whose buttons are built in code. The release_view
 * attributes supply the button text (index 0), the button count (1, default 1), the title (2) and
 * the text size (3). The first button gets R.id.default_id and the others get 1000 plus their
 * position. A check-change listener maps the checked id back to a position, which getPositions
 * returns.
 */
package net.pribero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.util.CommUtils;

/**
 * 一个title，后面连着的是很多个radiobutton
 *  */
public class RadioLayout extends LinearLayout {

    /**
     * Top, right and bottom padding of each button, replaced in the constructor by the margin_5
     * dimension after conversion.
     */
    private int panding = 5;
    /**
     * Left padding of each button, chosen from the screen width and then converted.
     */
    private int pandingleft = 20;
    private String hitStr;
    public String titleStr;
    private RadioGroup group;
    private Context mContext;
    private int position;
    private int radioBunttonCount; // 默认为1
    private int buttonTextSize = 15;

    public RadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                // 传入自定义的属性集合数组
                R.styleable.release_view);
        // 第一个填充的是在radio后面显示的值
        hitStr = ta.getString(0);
        // 第二个是Title
        titleStr = ta.getString(2);
        radioBunttonCount = ta.getInt(1, 1);
        // The size is read in pixels and converted, because setTextSize(float) treats its argument
        // as scaled pixels rather than raw pixels.
        buttonTextSize = ta.getDimensionPixelSize(3, buttonTextSize);
        buttonTextSize = CommUtils.px2Dip(context, buttonTextSize);
        setpandLeft(context);

        // Must run after setpandLeft, otherwise the dimension chosen there would not be converted.
        pandingleft = CommUtils.px2Dip(context, pandingleft);
        ta.recycle();
        float margin_fives = mContext.getResources().getDimension(R.dimen.margin_5);
        panding = CommUtils.px2Dip(mContext, margin_fives);

        initView();
    }

    /**
     * Builds no views, so group stays null; the other public methods need the attribute
     * constructor.
     */
    public RadioLayout(Context context) {
        super(context);
    }

    /**
     * 根据屏幕setpandinglet
     *
     * @param mContext
     */
    private void setpandLeft(Context mContext) {
        int screenWidth = CommUtils.getScreenWidth(mContext);
        // Only exact widths of 1080 and 720 match, so a width such as 1440 uses the default
        // dimension.
        switch (screenWidth) {
            case 1080:
                pandingleft = mContext.getResources().getDimensionPixelOffset(R.dimen.release_group_marp);
                break;
            case 720:
                pandingleft = mContext.getResources().getDimensionPixelOffset(R.dimen.release_group_marp_800);
                break;
            default:
                pandingleft = mContext.getResources().getDimensionPixelOffset(R.dimen.release_group_marp_defu);
                break;

        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        View view = View.inflate(mContext, R.layout.view_release_radio, this);
        TextView mTextView = (TextView) view.findViewById(R.id.title);
        titleStr = (titleStr == null || TextUtils.isEmpty(titleStr) == true) ? "" : titleStr;
        mTextView.setText(titleStr);
        group = (RadioGroup) view.findViewById(R.id.radiogroup);
        // 显示的hint
        hitStr = (hitStr == null || TextUtils.isEmpty(hitStr)) ? "" : hitStr;
        RadioButton radioButton = createRadioButton();
        group.check(radioButton.getId());
        // The fixed id lets the check listener map this button to position 0.
        radioButton.setId(R.id.default_id);
        group.addView(radioButton);
        addChildView();
        // The listener is attached before the final check so that check goes through the listener
        // and sets position.
        setlister();
        group.check(group.getChildAt(0).getId());
    }

    /**
     * 创建radiobutton
     *
     * @return radiobutton
     */
    private RadioButton createRadioButton() {
        // Each button gets pandingleft as left padding and panding on the other sides, with the
        // hint as its text.
        RadioButton mRadioButton = new RadioButton(mContext);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        mRadioButton.setPadding(pandingleft, panding, panding, panding);// 设置 画线和字距离
        mRadioButton.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.release_selector));// 设置
        mRadioButton.setText(hitStr);
        mRadioButton.setTextColor(mContext.getResources().getColor(R.color.tv_normal));
        mRadioButton.setTextSize(buttonTextSize);
        mRadioButton.setLayoutParams(layoutParams);
        return mRadioButton;
    }

    /**
     * 出了第一个view以外的view
     */
    private void addChildView() {
        // Starts at 1 because initView already added the first button. A count of 1 or less adds
        // nothing.
        for (int i = 1; i < radioBunttonCount; i++) {
            RadioButton mRadioButton = createRadioButton();
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            // Ids 1000 plus position, e.g. i = 2 gives 1002, which the listener turns back into 2.
            mRadioButton.setId(i + 1000);
            // Replaces the params from createRadioButton with a 20 px left margin, given in raw
            // pixels.
            layoutParams.setMargins(20, 0, 0, 0);
            mRadioButton.setLayoutParams(layoutParams);
            group.addView(mRadioButton);
        }
    }

    /**
     * Disables every button; the checked state stays as it was.
     */
    public void unCheck() {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    public void cleaCheck() {
        // Clearing fires the listener with id -1, which sets position to -1 % 1000 = -1.
        group.clearCheck();
    }

    /**
     * @param mOnClickListener
     * @param position
     */
    public void setRadioGroup(OnClickListener mOnClickListener, int position) {
        // A null listener or an out-of-range position is ignored without error.
        if (mOnClickListener == null || position < 0 || position >= group.getChildCount()) {
            return;
        } else {
            group.getChildAt(position).setOnClickListener(mOnClickListener);
        }
    }

    /**
     * 所有的radiobutton赋值
     *
     * @param arr
     */
    public void setRadioButonText(String[] arr) {

        if (arr != null) {
            // Only the first min(arr.length, count) buttons are renamed: extra strings are ignored
            // and buttons beyond the array keep their text.
            int min = Math.min(arr.length, radioBunttonCount);
            for (int i = 0; i < min; i++) {
                RadioButton radioButton = (RadioButton) group.getChildAt(i);
                radioButton.setText(arr[i]);
            }
        }
    }

    /**
     * @param position
     */
    public void setCheck(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= group.getChildCount()) {
            return;
        }
        group.check(group.getChildAt(position).getId());
    }

    /**
     * @param str
     */
    public void setFistViewText(String str) {
        // Null or empty text becomes an empty string.
        str = (str == null || TextUtils.isEmpty(str)) ? "" : str;
        RadioButton radioButton = (RadioButton) group.getChildAt(0);
        radioButton.setText(str);
    }

    private void setlister() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.default_id) {
                    position = 0;
                } else {
                    // Position is the id modulo 1000, e.g. 1003 gives 3, and the -1 from a cleared
                    // group gives -1.
                    position = checkedId % 1000;
                }
            }
        });
    }

    /**
     * 获取选择的 postion
     *
     * @return 返回checkedButton的index
     */
    public int getPositions() {
        // Returns the last value set by the check listener, which is 0 after construction.
        return position;
    }
}
