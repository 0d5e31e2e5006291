/*
 * Shows up to six of a user's non-deleted movies in a grid and sends taps to other screens.
 * onCreateView reads the user and a grid height from the arguments, wires the click listener, then
 * starts an asynchronous Bmob query. The query's callback either installs a MineInfoListAdapter or
 * swaps the grid for an empty-state view. Taps go through goToOthers, which launches ProxyActivity
 * with a mode constant that picks the screen.
 */
package net.pribero.movie.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.util.ToastUtil;

import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MineInfoListAdapter;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;

public class MimeScriptFragment extends Fragment {

    private View rootView;
    private GridView gridview;
    private View nodata;
    /**
     * Read from the "pre_public" argument and passed unchanged to the adapter; stays 0 when no
     * arguments are set.
     */
    private int grideH;
    private User user;
    private MineInfoListAdapter mMineInfoListAdapter;
    /**
     * Matched against bizType in the query, so only movies whose bizType equals this value (2) are
     * listed.
     */
    private int mode = 2;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_movie_gri, container, false);
        gridview = (GridView) rootView.findViewById(R.id.gridview);
        nodata = rootView.findViewById(R.id.tv_no_data);
        if (getArguments() != null) {
            grideH = getArguments().getInt("pre_public");
            user = (User) getArguments().getSerializable("Intent_Object");
        }
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the sixth cell opens the full list
                if (position==5){
                    Bundle bundle = new Bundle();
                    bundle.putInt("Intent_movie_type", 1);
                    bundle.putInt(Constants.intent_mode, Constants.PROXY_MY_SCRIPT);
                    bundle.putSerializable("Intent_user", user);
                    goToOthers(ProxyActivity.class, bundle);
                }else{
                    // Any other position opens the detail screen for that movie, identified to the
                    // next screen only by its object id.
                    Movie movie = (Movie) parent.getItemAtPosition(position);
                    gotoRewardDetail(movie);
                }

            }
        });
        getMovie();
        return rootView;
    }

    private void gotoRewardDetail(Movie movie) {
        // Skips navigation when the adapter yields no item for the tapped position.
        if (movie != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_SCRIPT_RECENT);
            bundle.putString("Intent_object_id", movie.getObjectId());
            goToOthers(ProxyActivity.class, bundle);
        }
    }

    public void goToOthers(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(),
                cls);
        // The whole bundle travels as a single extra under "intentData" rather than as separate
        // extras.
        intent.putExtra("intentData", bundle);
        getActivity().startActivity(intent);
    }

    private void getMovie() {
        BmobQuery<Movie> mainQuery = new BmobQuery<Movie>();
        mainQuery.addWhereEqualTo("user",user);
        mainQuery.addWhereEqualTo("deleted", 0);
        mainQuery.addWhereEqualTo("bizType", mode);
        // Recommended movies come first, and the newest come first among those with equal
        // recommend values.
        mainQuery.order("-recommend,-createdAt");
        mainQuery.setLimit(6);

        mainQuery.findObjects(getActivity(), new FindListener<Movie>() {
            @Override
            public void onSuccess(List<Movie> movies) {
                // An empty result hides the grid and shows the no-data view instead of installing
                // an adapter with no items.
                if (movies.size()!=0){
                    mMineInfoListAdapter = new MineInfoListAdapter(getActivity(), movies, grideH);
                    gridview.setAdapter(mMineInfoListAdapter);
                }else {
                    gridview.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failure only shows a toast; the grid stays as inflated, with no adapter set.
                ToastUtil.toast(R.string.cancel_like_fail);
            }
        });
    }
}
