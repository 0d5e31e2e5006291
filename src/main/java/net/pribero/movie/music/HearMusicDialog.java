/*
 * Shows, in a full-screen transparent dialog, a grid of up to six users who are listening to one
 * piece of music. The constructor inflates the layout and starts the Bmob query at once, before
 * the dialog is shown. onCreate then attaches that ready-made view to the window. Tapping the
 * toolbar or its navigation icon dismisses the dialog, and callers may register an
 * OnBtnClickListener for the ok and cancel buttons.
 */
package net.pribero.movie.music;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import java.util.List;

import net.pribero.R;
import net.pribero.adapter.MusicRecentAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.UserData;

public class HearMusicDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View rootView;

    private String musicId;
    private GridView campusNeeds;
    private Toolbar mToolBar;

    /*callBack*/
    private OnBtnClickListener mOnBtnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Title removal has to be requested before setContentView below, because Android rejects
        // window features that are requested after content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        setContentView(rootView);
        // The match-parent size and the transparent window background make the dialog cover the
        // screen, with only the layout's own backgrounds drawn.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public HearMusicDialog(Context context, String id) {
        super(context);
        mContext = context;
        musicId = id;
        // The query starts here, so its result may arrive before or after the dialog is shown; the
        // grid already exists in either case.
        initView();
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_music_more, null);
        mToolBar = (Toolbar) rootView.findViewById(R.id.toolBar);
        View containerView = rootView.findViewById(R.id.container);
        // An alpha of 200 out of 255 leaves the container background about 78% opaque.
        containerView.getBackground().setAlpha(200);
        campusNeeds = (GridView) rootView.findViewById(R.id.campus_needs);
        mToolBar.setNavigationIcon(mContext.getResources().getDrawable(R.drawable.movie_back));
        getListen(musicId);
        mToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HearMusicDialog.this.dismiss();
            }
        });
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HearMusicDialog.this.dismiss();
            }
        });

    }

    /*
    * 查询在听下面歌曲的用户（字段：听用户，显示头像）
    *
    * */
    private void getListen(String musicId) {
        BmobQuery<UserData> query = new BmobQuery<UserData>();
        // Matches rows whose listen field equals the music id and fills in each row's user, newest
        // first, at most 6.
        query.addWhereEqualTo("listen", musicId);
        query.include("user");
        query.order("-createdAt");
        query.setLimit(6);
        query.findObjects(AppContext.getInstance(), new FindListener<UserData>() {

            @Override
            public void onSuccess(List<UserData> object) {
                // An empty result or an error leaves the grid without an adapter, so it stays
                // blank.
                if (object.size() > 0) {
                    campusNeeds.setAdapter(new MusicRecentAdapter(mContext, object));
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Without a listener, neither button dismisses the dialog.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onbtnOk();
                    dismiss();
                }
                break;
            case R.id.btn_cancle:
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onDiss();
                    dismiss();
                }
                break;
        }
    }

    /**
     * Callback for the two buttons: onbtnOk for btn_ok and onDiss for btn_cancle, each followed by
     * dismiss.
     */
    public interface OnBtnClickListener {

        void onDiss();

        void onbtnOk();

    }
}
