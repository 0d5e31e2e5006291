/*
 * Shows a grid of up to six listeners of one piece of music, using the loading, success and
 * failure views of LoadFragment. The music id comes from the "pre_public" argument read in
 * onCreateView. onViewCreated styles the toolbar and calls getListen only on the first view
 * creation; when the view is recreated it just reapplies the last loadResult.
 */
package net.pribero.movie.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.LoadFragment;

import java.util.List;

import net.pribero.R;
import net.pribero.adapter.MusicRecentAdapter;
import net.pribero.bean.UserData;

public class HeardMuiscFragment extends LoadFragment<UserData> implements View.OnClickListener {


    private GridView campusNeeds;
    private View rootView;


    private String musicId;

    private int toobarH;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, but initView runs every time, so the grid
        // reference and its alpha are set again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_music_more, container, false);
        }
        initView();
        // The arguments must carry a "pre_public" string for the query to match anything.
        musicId = getArguments().getString("pre_public");
        return rootView;
    }


    private AdapterView.OnItemClickListener campusNeedsItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toobarH = mToolBar.getHeight();
        // Reapplies the state left by the last load to the newly created view.
        changeViewState(loadResult);
        if (isFirstLoad) {
            mToolBar.setBackgroundColor(getResources().getColor(R.color.white));
            mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.back_gray));
            isFirstLoad = false;
            getListen(musicId);
        }
    }

    @Override
    protected void loadFinished(int action, UserData result) {

    }

    @Override
    public Loader<UserData> onCreateLoader(int action, Bundle bundle) {
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A single space clears the visible title text.
        mToolBar.setTitle(" ");
    }

    /*
    * 查询在听下面歌曲的用户（字段：听用户，显示头像）
    *
    * */
    private void getListen(String musicId) {
        // LOADING shows until the query returns. An empty result and an error both end in
        // LOAD_FAIL, so the failure view also stands for no listeners.
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<UserData> query = new BmobQuery<UserData>();
        query.addWhereEqualTo("listen", musicId);
        query.include("user");
        query.order("-createdAt");
        query.setLimit(6);
        query.findObjects(baseActivity, new FindListener<UserData>() {

            @Override
            public void onSuccess(List<UserData> object) {
                if (object.size() > 0) {
                    changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                    campusNeeds.setAdapter(new MusicRecentAdapter(baseActivity, object));
                } else {
                    changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
                }
            }

            @Override
            public void onError(int code, String msg) {
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });

    }


    private void initView() {
        campusNeeds = (GridView) rootView.findViewById(R.id.campus_needs);
        // An alpha of 150 out of 255 makes the grid background about 59% opaque.
        campusNeeds.getBackground().setAlpha(150);

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }
}
