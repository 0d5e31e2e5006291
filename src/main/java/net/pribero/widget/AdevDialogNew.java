/*
 * Shows a full-width pop-up with a remote image, a go button and a close button, and reports which
 * button was pressed. The constructor inflates and wires the layout at once, so the image request
 * starts before show(). onCreate later only styles the window and attaches that prebuilt view.
 * Both buttons lead into onClick, which tells the optional listener and then always dismisses.
 */
package net.pribero.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import net.pribero.R;
import net.pribero.util.CommUtils;

public class AdevDialogNew extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    private SimpleDraweeView mSimpleDraweeView;

    private RelativeLayout llrelate;


    /**
     * Optional; when it is null, a button press still dismisses the dialog but notifies nobody.
     */
    private OnBtnClickListener mOnBtnClickListener;

    private String url;
    /**
     * Only checked for emptiness: an empty or null action hides the go button.
     */
    private String action;

    public AdevDialogNew(Context context, String url, String action) {
        super(context);
        this.mContext = context;
        this.url = url;
        this.action = action;
        initView();
    }

    public void setOnBtnClickListener(OnBtnClickListener onClickListener) {
        this.mOnBtnClickListener = onClickListener;

    }

    private void initView() {
        //设置dialog内容
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_adv, null);
        mSimpleDraweeView = (SimpleDraweeView) mContentView.findViewById(R.id.mSimpleDrawwes);
        llrelate = (RelativeLayout) mContentView.findViewById(R.id.ll_parent);
        int screenHeight = CommUtils.getScreenHeight(mContext);
        int screenWidth = CommUtils.getScreenWidth(mContext);
        int magh = mContext.getResources().getDimensionPixelSize(R.dimen.movie_tips_btn_w);
        int magw = mContext.getResources().getDimensionPixelSize(R.dimen.margin_30);

        // The image frame is the screen minus a margin on each side. For example, a 1920 px high
        // screen with a 150 px height margin gives 1920 - 300 = 1620 px.
        int picH = screenHeight - magh * 2;
        int picw = screenWidth - magw * 2;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picw, picH);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llrelate.setLayoutParams(params);

        View ok = mContentView.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        mContentView.findViewById(R.id.close).setOnClickListener(this);



        if (!TextUtils.isEmpty(this.url)){
            mSimpleDraweeView.setImageURI(Uri.parse(this.url));
        }


        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no action.
        if (TextUtils.isEmpty(action))
            ok.setVisibility(View.INVISIBLE);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature has to run before setContentView below, because Android rejects feature
        // requests once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);// 去掉对话框标题
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.FocusPopupAnim); // 添加动画
        window.setBackgroundDrawableResource(R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics metrics = mContentView.getResources().getDisplayMetrics();

        setContentView(mContentView); // 将布局文件放置在窗口的空白区域
        // 设置窗口样式
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


    }

    @Override
    public void onClick(View v) {
        // Only the go and close views get this listener, so these two branches cover every click;
        // any click dismisses afterwards.
        if (v.getId() == R.id.ok) {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onClickGo();
            }
        } else if (v.getId() == R.id.close) {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onClickClose();
            }
        }
        dismiss();
    }

    public interface OnBtnClickListener {
        public void onClickGo();

        public void onClickClose();
    }
}
