/*
 * Shows up to six of a user's music works in a grid, using the same query and layout as
 * MimeMovieFragment with bizType 3. onCreateView reads the cell height and the user, wires clicks
 * and starts the query. The callback fills the grid or shows the no-data view. The sixth cell
 * opens the user's full music list, and any other cell opens a music detail through ProxyActivity
 * with its position. The player's progress is reset first when that position differs from the one
 * MusicManager holds.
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
import net.pribero.util.MusicManager;

public class MimeMusicFragment extends Fragment {
	private View rootView;
	private GridView gridview;
	private int grideH;
	private MineInfoListAdapter mMineInfoListAdapter;
	private User user;
	private View nodata;
	/**
	 * The bizType value for this grid; the movie grid uses 1.
	 */
	private int mode = 3;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_movie_gri, container, false);
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		nodata = rootView.findViewById(R.id.tv_no_data);
		if (getArguments() != null) {
			// "pre_public" here is the cell height for the adapter. The detail bundle reuses the
			// same key for the tapped position.
			grideH = getArguments().getInt("pre_public");
			user = (User) getArguments().getSerializable("Intent_Object");
		}
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With at most six results, position 5 is the last cell. It opens the full list
				// instead of a detail.
				if (position == 5) {
					Bundle bundle = new Bundle();
					bundle.putInt("Intent_movie_type", 1);
					bundle.putInt(Constants.intent_mode, Constants.PROXY_MY_MUSIC);
					bundle.putSerializable("Intent_user", user);
					goToOthers(ProxyActivity.class, bundle);
				} else {
					Movie movie = (Movie) parent.getItemAtPosition(position);
					gotoRewardDetail(movie,position);
				}
			}
		});
		getMovie();
		return rootView;
	}

	private void gotoRewardDetail(Movie movie,int position) {
		if (movie != null) {
			Bundle bundle = new Bundle();
			bundle.putInt(Constants.intent_mode, Constants.proxy_movie_music_detail);
			bundle.putString("Intent_object_id",movie.getObjectId());
			// The tapped grid position is passed along with the object id and type 1.
			bundle.putInt("pre_public",position);
			bundle.putInt("Intent_movie_type", 1);
			int psPosition= MusicManager.getInstance().getMusicPosition();
			// Progress is reset only for a different track. For example, if MusicManager holds
			// position 2, tapping 2 keeps the progress and tapping 3 resets it to 0.
			if(psPosition!=position){
				MusicManager.getInstance().setCurrentProgress(0);
			}
			goToOthers(ProxyActivity.class,bundle);
		}
	}
	/**
	 * Wraps the bundle in a single extra named intentData and starts the activity from the host
	 * activity.
	 */
	public void goToOthers(Class<?> pClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), pClass);
		intent.putExtra("intentData", bundle);
		getActivity().startActivity(intent);
	}

	private void getMovie() {
		BmobQuery<Movie> mainQuery = new BmobQuery<Movie>();
		// Matches this user's works whose deleted is 0 and whose bizType equals mode, ordered by
		// recommend descending, then newest, capped at six.
		mainQuery.addWhereEqualTo("user", user);
		mainQuery.addWhereEqualTo("deleted", 0);
		mainQuery.addWhereEqualTo("bizType", mode);
		mainQuery.order("-recommend,-createdAt");
		mainQuery.setLimit(6);
		mainQuery.findObjects(getActivity(), new FindListener<Movie>() {

			@Override
			public void onSuccess(List<Movie> movies) {
				// An empty result hides the grid and shows the no-data text; the adapter is built
				// only when there are results.
				if (movies.size()!=0){
					mMineInfoListAdapter = new MineInfoListAdapter(getActivity(), movies,grideH);
					gridview.setAdapter(mMineInfoListAdapter);
				}else{
					gridview.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(int i, String s) {
				ToastUtil.toast(R.string.cancel_like_fail);
			}
		});
	}

}
