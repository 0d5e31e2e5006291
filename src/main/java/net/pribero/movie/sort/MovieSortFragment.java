/*
 * Shows a grid of movie types fetched from Bmob in order of weight, with a header holding hot and
 * new entries and a search button above it. onCreateView inflates and wires the views once,
 * onViewCreated applies the current load state and fetches data only on the first load, and
 * onResume sets up the toolbar. Every tap first checks the sliding menu: if it is open, the tap
 * posts a close event and goes nowhere. Otherwise it opens ProxyActivity with a bundle whose mode
 * selects the screen.
 */
package net.pribero.movie.sort;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.LoadFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieSortAdapter;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.MovieType;
import net.pribero.event.ReFlashEvent;
import net.pribero.widget.HeaderGridView;
import net.pribero.widget.QQSliddingMenu;

public class MovieSortFragment extends LoadFragment<MovieType> implements View.OnClickListener {

    public MovieSortFragment() {
    }

    private View rootView;
    private int toobarH;
    private HeaderGridView campusNeeds;
    private final int NEEDSMODE = 0, OFFERMODE = 1;
    private List<MovieType> neesList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in rootView, so a later call reuses it, with its header and
        // listeners, instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_sort, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The height is read as it is at this moment, so it is 0 if the toolbar has not been laid
        // out yet.
        toobarH = mToolBar.getHeight();
        // Applies the state held in loadResult, so a re-created view shows the last load outcome
        // instead of a blank state.
        changeViewState(loadResult);
        // isFirstLoad limits the fetch to once per fragment instance; a reused rootView keeps the
        // grid's adapter from the earlier load.
        if (isFirstLoad) {
            isFirstLoad = false;
            getData();
        }
    }

    private void setOncliLister() {
        // Toggles the menu through EventBus: with the menu open it posts a close event, otherwise
        // an open event, and the subscriber that receives the event moves the menu.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QQSliddingMenu.mIsOpen) {
                    ReFlashEvent reFlashEvent = new ReFlashEvent();
                    reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
                    EventBus.getDefault().post(reFlashEvent);
                } else {
                    ReFlashEvent reFlashEvent = new ReFlashEvent();
                    reFlashEvent.type = Constants.EVENT_TAB_OPEN_SLIME;
                    EventBus.getDefault().post(reFlashEvent);
                }
            }
        });

    }

    @Override
    public boolean isShowBackButton() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("分类");
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.tab_head));
        // The listener is set again on every resume, together with the title and icon.
        setOncliLister();
    }

    private void getData() {
        // LOADING is shown before the asynchronous query starts, and one of the two callbacks
        // replaces it.
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<MovieType> query = new BmobQuery<MovieType>();
        // include asks Bmob to return the object behind the createId pointer, not only its id, and
        // order sorts the results by weight in ascending order.
        query.include("createId");
        query.order("weight");
        query.findObjects(baseActivity, new FindListener<MovieType>() {
            @Override
            public void onSuccess(List<MovieType> list) {
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                // Each success builds a new adapter, and the item listener is attached only once
                // data is present.
                campusNeeds.setAdapter(new MovieSortAdapter(baseActivity, list));
                campusNeeds.setOnItemClickListener(campusNeedsItemClick);
            }

            @Override
            public void onError(int errorCode, String message) {
                // An error shows the failure view and sets no adapter.
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });

    }

    private AdapterView.OnItemClickListener campusNeedsItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isCloseSlier()) {
                // The item is read through parent, so the position is resolved by the grid's own
                // adapter, which also holds the header view.
                MovieType movieType = (MovieType) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_sort_list);
                bundle.putInt("Intent_movie_type", 0);//0找电影
                // The chosen MovieType goes to the next screen as a Serializable under
                // "pre_public", together with type 0.
                bundle.putSerializable("pre_public", movieType);
                goToOthers(ProxyActivity.class, bundle);
            }
        }
    };

    /**
     * Returns true only when the menu was open and a close event was posted. Callers then skip
     * navigation, so with the menu open the first tap closes it and a second tap navigates.
     */
    private boolean isCloseSlier() {
        boolean result = false;
        if (QQSliddingMenu.mIsOpen) {
            result = true;
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
        }
        return result;
    }

    private void initView() {
        campusNeeds = (HeaderGridView) rootView.findViewById(R.id.campus_needs);
        View viewHeader = View.inflate(baseActivity, R.layout.include_item_sort_header, null);
        campusNeeds.addHeaderView(viewHeader);

        View view = rootView.findViewById(R.id.search);
        view.setOnClickListener(this);
        // Alpha runs from 0 to 255, so 80 is about 31% opacity and 150 is about 59%.
        rootView.findViewById(R.id.search_ll).getBackground().setAlpha(80);
        view.getBackground().setAlpha(150);
        campusNeeds.getBackground().setAlpha(150);
        // Both header entries share this fragment's onClick, which tells them apart by view id.
        viewHeader.findViewById(R.id.ll_hot).setOnClickListener(this);
        viewHeader.findViewById(R.id.ll_new).setOnClickListener(this);

    }

    @Override
    protected void loadFinished(int action, MovieType result) {
    }

    @Override
    public Loader<MovieType> onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each case sets only the mode and, for list screens, the type number, then opens
        // ProxyActivity.
        switch (v.getId()) {
            case R.id.search:
                if (!isCloseSlier()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
                    goToOthers(ProxyActivity.class, bundle);
                }
                break;
            case R.id.ll_hot:
                if (!isCloseSlier()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_sort_list);
                    bundle.putInt("Intent_movie_type", 1);//0找电影1热门2最近
                    goToOthers(ProxyActivity.class, bundle);
                }
                break;
            case R.id.ll_new:
                if (!isCloseSlier()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_sort_list);
                    bundle.putInt("Intent_movie_type", 2);//0找电影1热门2最近
                    goToOthers(ProxyActivity.class, bundle);
                }
                break;
        }
    }
}
