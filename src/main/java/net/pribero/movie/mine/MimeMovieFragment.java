/*
 * Shows up to six of a user's movie works in a grid. onCreateView reads the cell height and the
 * user from the arguments, wires the click listener and starts a Bmob query. The callback either
 * fills the grid or shows the no-data view. A tap opens WorksDetailActivity for that work, except
 * on the sixth cell, which opens the user's full movie list through ProxyActivity.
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
import net.pribero.movie.works.WorksDetailActivity;

public class MimeMovieFragment extends Fragment {
	private View rootView;
	private GridView gridview;
	private int grideH;
	private MineInfoListAdapter mMineInfoListAdapter;
	private User user;
	private View nodata;
	/**
	 * The bizType value this grid queries; MimeMusicFragment uses 3.
	 */
	private int mode = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_movie_gri, container, false);
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		nodata = rootView.findViewById(R.id.tv_no_data);
		if (getArguments() != null) {
			// "pre_public" carries the cell height passed to MineInfoListAdapter. Without
			// arguments it stays 0 and user stays null.
			grideH = getArguments().getInt("pre_public");
			user = (User) getArguments().getSerializable("Intent_Object");
		}
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The query is limited to six results, so position 5 is the last cell. Tapping it
				// opens the full list instead of that work's detail.
				if (position == 5) {
					Bundle bundle = new Bundle();
					bundle.putInt("Intent_movie_type", 1);
					bundle.putInt(Constants.intent_mode, Constants.PROXY_MY_MVOE);
					bundle.putSerializable("Intent_user", user);
					goToOthers(ProxyActivity.class, bundle);
				} else {
					Movie movie = (Movie) parent.getItemAtPosition(position);
					gotoRewardDetail(movie);
				}
			}
		});
		getMovie();
		return rootView;
	}

	private void gotoRewardDetail(Movie movie) {
		if (movie != null) {
			Bundle bundle = new Bundle();
			bundle.putInt(Constants.intent_mode, Constants.proxy_movie_work_detail);
			bundle.putString("Intent_object_id", movie.getObjectId());
			goToOthers(WorksDetailActivity.class, bundle);
		}
	}

	/**
	 * The bundle travels as a single extra named intentData, and the activity is started from the
	 * host activity.
	 */
	public void goToOthers(Class<?> pClass, Bundle bundle) {
		Intent intent = new Intent(getActivity(), pClass);
		intent.putExtra("intentData", bundle);
		getActivity().startActivity(intent);
	}


	private void getMovie() {
		BmobQuery<Movie> mainQuery = new BmobQuery<Movie>();
		// Matches this user's works whose deleted is 0 and whose bizType equals mode, ordered by
		// recommend descending, then newest.
		mainQuery.addWhereEqualTo("user", user);
		mainQuery.addWhereEqualTo("deleted", 0);
		mainQuery.addWhereEqualTo("bizType", mode);
		mainQuery.order("-recommend,-createdAt");
		mainQuery.setLimit(6);
		mainQuery.findObjects(getActivity(), new FindListener<Movie>() {
			@Override
			public void onSuccess(List<Movie> movies) {
				// An empty result hides the grid and shows the no-data text; the adapter is
				// created only when there are results.
				if (movies.size() != 0) {
					mMineInfoListAdapter = new MineInfoListAdapter(getActivity(), movies, grideH);
					gridview.setAdapter(mMineInfoListAdapter);
				} else {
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
