/*
 * Shows the listener grid in a DialogFragment. It reads the music id from the "pre_public"
 * argument, and the signed-in Bmob user, in onCreateView, then queries up to six listeners once in
 * onViewCreated. Tapping the toolbar finishes the host activity rather than only closing the
 * dialog. goToOthers starts another activity with its extras wrapped in one Bundle, and gotoLogin
 * uses it to open the login mode of ProxyActivity.
 */
package net.pribero.movie.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MusicRecentAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

public class HeardMusicDialogFragment extends DialogFragment{


    private GridView campusNeeds;
    private View rootView;


    private String musicId;
    /**
     * A first-load flag of its own, since DialogFragment provides none; it limits the query to one
     * run per fragment instance even when the view is recreated.
     */
    private boolean isFirstLoad = true;
    private Toolbar mToolBar;
    private int toobarH;
    private User currentUser;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_music_more, container, false);
        }
        // Read again on every view creation, so it follows sign-in changes between recreations.
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        musicId = getArguments().getString("pre_public");
        findViews();
        return rootView;
    }

    private void findViews() {
        mToolBar = (Toolbar) rootView.findViewById(R.id.toolBar);
        campusNeeds = (GridView) rootView.findViewById(R.id.campus_needs);
        mToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes the whole host activity, not just this dialog.
                getActivity().finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle(" ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toobarH = mToolBar.getHeight();
        if (isFirstLoad) {
            mToolBar.setBackgroundColor(getResources().getColor(R.color.white));
            mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.back_gray));
            isFirstLoad = false;
            getListen(musicId);
        }
    }

    /*
    * 查询在听下面歌曲的用户（字段：听用户，显示头像）
    *
    * */
    private void getListen(String musicId) {
        BmobQuery<UserData> query = new BmobQuery<UserData>();
        query.addWhereEqualTo("listen", musicId);
        query.include("user");
        query.order("-createdAt");
        query.setLimit(6);
        query.findObjects(AppContext.getInstance(), new FindListener<UserData>() {

            @Override
            public void onSuccess(List<UserData> object) {
                // Only a non-empty result sets an adapter; errors are ignored and the grid stays
                // empty.
                if (object.size() > 0) {
                    // getActivity is called when the result arrives, so the fragment has to still
                    // be attached at that point.
                    campusNeeds.setAdapter(new MusicRecentAdapter(getActivity(), object));
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });

    }


    // 默认传递参数
    public void goToOthers(Class<?> cls, Bundle extra) {
        Intent intent = new Intent(getActivity(), cls);
        // All extras travel as one Bundle under the "intentData" key, not as separate intent
        // extras.
        intent.putExtra("intentData", extra);
        getActivity().startActivity(intent);
    }


    private void gotoLogin()
    {
        Bundle mBundle = new Bundle();
        // Marks the request with type 1 and the login mode constant, and ProxyActivity receives
        // both inside the intentData bundle.
        mBundle.putInt("Intent_movie_type", 1);
        mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);
        goToOthers(ProxyActivity.class,mBundle);
    }

}
