/*
 * Shows a pull-to-refresh movie list with a header carousel of recommended or award-winning movies
 * above it. Loading starts once in onViewCreated and runs as a chain. Without a configured reward
 * id, the recommended movies are fetched. With one, that reward's winning movies are fetched first
 * and the recommended movies are appended after them. The chain then loads the user's favourites
 * when someone is logged in, and then page 0 of the main list. headlist feeds the carousel and is
 * also used to drop duplicates from normList, which backs the list rows. Row actions (share,
 * favourite, report) update server counters and mirror the change in normList so rows refresh
 * without a reload.
 */
package net.pribero.movie.works;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieNewAdapter;
import net.pribero.adapter.MovieWardsPageAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Config;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieType;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.config.DefaultConfig;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.LogUtils;
import net.pribero.widget.AutoScrollViewPager;
import net.pribero.widget.CirclePageIndicator;
import net.pribero.widget.CustomerShareDialog;
import net.pribero.widget.PopMovieView;
import net.pribero.widget.PopTitleView;
import net.pribero.widget.QQSliddingMenu;

/**
 * Implements the page listener for the header carousel and the item-click listener for list rows.
 * Its View.OnClickListener method is empty.
 */
public class WorksListFragment extends BaseListFragment<Movie, List<Movie>> implements
		View.OnClickListener,
		ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener{
	private CustomerShareDialog mShareManager;
	/**
	 * Link prefix for sharing; a movie's objectId is appended to it. Filled asynchronously from
	 * the "shareurl" config value.
	 */
	private String shareurl;
	/**
	 * Minimum playCount used when the selected type has tag 2. It stays 0 until the "moviehot"
	 * config value arrives, and stays unchanged if that value isn't digits-only.
	 */
	private long hotNum;
	private View rootView;
	private View nodata;
	private User currentUser;
	private View loading;
	private View success;
	private TextView detailTV;
	private TextView workName;
	private CirclePageIndicator mTopIndicator;
	private AutoScrollViewPager mTopViewPager;
	private View contain;
	private LinearLayout rewardll;
	private View headView;
	private PopTitleView mPopTitleView;
	private PopMovieView mPopMovieView;
	/**
	 * The type chosen in the title popup. Null or tag 1 means no type filter, tag 2 means a
	 * play-count filter, and any other tag filters by type equality.
	 */
	private MovieType sortype;
	/**
	 * Next page number for pull-up loads. After a first load of page 0 it is set to 1, and it
	 * grows by one for each non-empty page.
	 */
	private int index=1;
	/**
	 * Config key whose stored value is used as a Reward objectId (keyValue) to pick the winners
	 * shown first in the carousel.
	 */
	private final String KEY = "lastwin1";
	private String keyValue;
	private MovieNewAdapter mMovieNewAdapter;
	/**
	 * Main list rows in server order, minus any movie already in headlist. Row callbacks index
	 * into this list by adapter position.
	 */
	private List<Movie> normList = new ArrayList<Movie>();
	private List<Movie> headlist = new ArrayList<Movie>();
	/**
	 * The current user's favourite records. They are handed to the row adapter and kept in step on
	 * add and remove.
	 */
	private List<UserData> userDateList = new ArrayList<UserData>();
	private int rewardMovieNum;
	private ArrayList copeList = new ArrayList();
	private MovieWardsPageAdapter headerAdpter;
	/**
	 * Set while a pull-up page request is in flight, so a second pull-up does not fetch the same
	 * page again. It is cleared on both success and error.
	 */
	private boolean isLoading=false;
	private TextView rewordTag;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// rootView is kept across view re-creation. Inflating and the first loading view happen only
		// the first time. onDestroyView unregisters from EventBus, so each new view registers again.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.movie_pull_ref, container, false);
			initView();
			initTitle();
			showLoadingView();
		}
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The three state views are switched together so that exactly one of loading, list or no-data
	 * is visible.
	 */
	private void showLoadingView(){
		success.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}

	private void showSuceesView(){
		success.setVisibility(View.VISIBLE);
		nodata.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
	}

	private void showNodata(){
		success.setVisibility(View.GONE);
		nodata.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
	}


	private void initView() {
		nodata = rootView.findViewById(R.id.nodata);
		loading= rootView.findViewById(R.id.loading_parant);
		success = rootView.findViewById(R.id.rl_list);
		// Tapping the no-data view posts a close request when the static menu flag says open, and
		// an open request otherwise.
		nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (QQSliddingMenu.mIsOpen == true) {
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
	/**
	 * Pull-down rebuilds the header and then, through the chain, reloads the list from page 0.
	 * Pull-up fetches page index.
	 */
	private void setPulllRef(){
		mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapterViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Same branch as the first load. The reward path clears headlist itself in
				// findRewardMovie, so it is only cleared here for the recommended-only path.
				if (TextUtils.isEmpty(keyValue)){
					headlist.clear();
					getHeadList();
				}else{
					findReward();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading){
					isLoading = true;
					query(index,false);
				}
			}
		});
	}





	@Override
	protected View initHeaderChildView() {
		// The header is inflated only while isFirstLoad is set. Later calls return the same
		// headView, so its views and page listener are not created twice.
		if (isFirstLoad) {
			headView = View.inflate(baseActivity, R.layout.include_warks_head, null);
			initHeadView();
		}
		return headView;
	}

	private void initHeadView() {
		contain = headView.findViewById(R.id.contain);
		mTopViewPager = (AutoScrollViewPager) headView.findViewById(R.id.top_pager);
		rewordTag = (TextView) headView.findViewById(R.id.rewora_tag);
		rewardll = (LinearLayout) headView.findViewById(R.id.rewardll);
		mTopIndicator = (CirclePageIndicator) headView.findViewById(R.id.top_indicator);
		detailTV = (TextView) headView.findViewById(R.id.detail);
		workName = (TextView) headView.findViewById(R.id.rewardName);
		mTopViewPager.addOnPageChangeListener(this);
	}

	/**
	 * Called after every header load, so auto-scroll and the indicator's binding to the pager are
	 * applied again each time, starting at page 0.
	 */
	private void setViewPageAndIndicator(){
		mTopViewPager.startAutoScroll();
		mTopViewPager.setInterval(2000);
		mTopViewPager.setDuration(1000);
		mTopIndicator.setFillColor(getResources().getColor(R.color.movie_green));
		mTopIndicator.setPageColor(getResources().getColor(R.color.white));
		mTopIndicator.setStrokeColor(getResources().getColor(R.color.white));
		mTopIndicator.setViewPager(mTopViewPager, 0);
		mTopIndicator.setStrokeWidth(0);
		mTopIndicator.setSnap(false);
		mTopIndicator.setVisibility(View.VISIBLE);
	}

	private void initTitle(){
		final TextView mTvLeft = (TextView) rootView.findViewById(R.id.title_left);
		final TextView mTvRight = (TextView) rootView.findViewById(R.id.title_edit);
		final TextView center = (TextView) rootView.findViewById(R.id.title_center);
		mTvLeft.setText("微电影");
		mTvRight.setVisibility(View.VISIBLE);
		center.setVisibility(View.VISIBLE);
		mTvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (QQSliddingMenu.mIsOpen == true) {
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


		// The type popup is created on the first tap and then reused. Picking a non-null type
		// stores it, shows its name, and reloads the list from page 0 as a first load.
		center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null==mPopTitleView){
					mPopTitleView = new PopTitleView(baseActivity);
					mPopTitleView.setOnPopItemPositionListener(new PopTitleView.OnPopItemPositionListener() {
						@Override
						public void getPositionValue(MovieType movieType) {
							if (null!=movieType){
								sortype =movieType;
								center.setText(movieType.getName());
								query(0,true);
							}
						}
					});

				}
				mPopTitleView.showPopupWindow(center);
			}
		});

		mTvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle =new Bundle();
				bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
				goToOthers(ProxyActivity.class, bundle);
			}
		});
	}

	/**
	 * Fetches undeleted, recommended, bizType 1 movies, newest first, and appends them to
	 * headlist; callers clear it first when needed. The header must finish before the main list
	 * loads, because splitMovie filters against headlist, which is why the list load is chained
	 * through hashCollect.
	 */
	private void getHeadList(){
		BmobQuery<Movie> query = new BmobQuery<Movie>();
		query.order("-createdAt");
		query.include("user,reward");
		query.addWhereEqualTo("deleted", 0);
		query.addWhereEqualTo("recommend",1);
		query.addWhereEqualTo("bizType", 1);
		query.findObjects(baseActivity, new FindListener<Movie>() {
			@Override
			public void onSuccess(List<Movie> list) {
				index =1;
				headlist.addAll(list);
				setInitPosition();
				setViewPager();
				hashCollect();
			}

			@Override
			public void onError(int i, String s) {
				// On failure the chain stops here. The main list is not requested, so the no-data
				// view stays until the next pull-down.
				isLoading = false;
				mAdapterViewBase.onRefreshComplete();
				showNodata();
			}
		});
	}

	/**
	 * 查询作品
	 * @param page
	 */
   private void query(int page,final boolean isFisrtLoading){
	   // Loads ten rows from offset page*10. For example, page 2 skips 20 rows and returns rows 21
	   // to 30. Rows come recommended first, then newest first.
	   BmobQuery<Movie> query = new BmobQuery<Movie>();
	   query.order("-recommend,-createdAt");
	   query.include("user,reward");
	   query.addWhereEqualTo("deleted", 0);
	   query.addWhereEqualTo("bizType", 1);
	   // A tag that is neither 1 nor 2 filters by this type. Tag 2 instead keeps rows with
	   // playCount at least hotNum. Tag 1 or no selection adds no filter.
	   if (sortype!=null&&(sortype.getTag()!=1&&sortype.getTag()!=2))
		   query.addWhereEqualTo("type", sortype);
	   else if(sortype!=null&&sortype.getTag()==2)
		   query.addWhereGreaterThanOrEqualTo("playCount",hotNum);
	   query.setLimit(10);
	   query.setSkip(page*10);
	   query.findObjects(baseActivity, new FindListener<Movie>() {
		   @Override
		   public void onSuccess(List<Movie> list) {
			   showSuceesView();
            // First load: page 0 has just arrived, so the next pull-up page is 1. normList is
            // rebuilt from scratch without header movies.
            if (isFisrtLoading){
				index = 1;
				normList.clear();
				splitMovie(list);
				setStagger();
				// If every row on the page was a header movie, the next page is fetched as a
				// pull-up, so the list does not stay empty.
				if (normList.size()<1){
					query(index,false);
				}else {
					if (list.size()==0){
						showNodata();
					}
				}
			}else {
				// Pull-up: an empty page shows a toast and leaves index alone, so a later pull-up
				// asks for the same page again.
				if (list.size()==0){
				   ToastUtil.toast("已经没有数据了");
			   }else {
				   index++;
				   splitMovie(list);
				   // normList only stays empty if all loaded rows so far were header movies, so
				   // another page is requested.
				   if (normList.size()<1){
					   query(index,false);
				   }
				   mAdapter.notifyDataSetChanged();
			   }

			}
			   // Ends the refresh animation and releases the pull-up guard for both branches,
			   // including after the extra requests above are started.
			   mAdapterViewBase.onRefreshComplete();
			   isLoading = false;
			   if (headlist.size()>0){
				   headlist.get(0).getWin().longValue();
			   }

			   LogUtils.e(""+normList.size());

		   }
		   @Override
		   public void onError(int i, String s) {
			   // Only a failed first load switches to no-data. A failed pull-up keeps the rows
			   // already shown.
			   isLoading = false;
			   mAdapterViewBase.onRefreshComplete();
			   if (isFisrtLoading){
				   showNodata();
			   }
		   }
	   });

   }

	private void setInitPosition(){
		if (headlist.size()==0){
			contain.setVisibility(View.GONE);
		}else {
			contain.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Keeps server order and drops movies already in the header. For example, header ids {A,B} and
	 * page [A,C,D] append C and D.
	 */
	private void splitMovie(List<Movie> list){
		for (int i=0;i<list.size();i++){
			if (!removalList(list.get(i))){
				normList.add(list.get(i));
			}
		}

	}

	/**
	 * Matches by objectId and stops at the first hit. Each call scans the whole header list.
	 */
	private boolean removalList(Movie m){
		boolean flag = false;
		for (int i=0;i<headlist.size();i++){
			if (headlist.get(i).getObjectId().equals(m.getObjectId())){
				flag = true;
				break;
			}
		}
		return flag;
	}



	/**
	 * Favourites are set before the rows so the adapter has them when it redraws.
	 */
	private void setStagger(){
		mMovieNewAdapter.setUserDateList(userDateList);
		mMovieNewAdapter.setDatas(normList);
		mMovieNewAdapter.notifyDataSetChanged();
	}

	/**
	 * The pager adapter is created once around headlist and only notified on later loads. A tap on
	 * a page closes the open slide menu instead of opening the movie.
	 */
	private void setViewPager(){
		if (headerAdpter == null) {
			headerAdpter = new MovieWardsPageAdapter(baseActivity, headlist);
			mTopViewPager.setAdapter(headerAdpter);
			headerAdpter.setOnImageViewOnlic(new MovieWardsPageAdapter.OnGetPosition() {
				@Override
				public void getPosition(int position) {
				   if (!isCloseSlier()){
					   gotoWorksDetail(headlist.get(position));
				   }
				}
			});
		}
		// Page 0's caption is set here because the page listener only reacts to page changes. This
		// check shows the reward line whenever the first movie's reward has a title.
		if (headlist.size()>0){
			if (headlist.get(0).getReward()!=null && !TextUtils.isEmpty(headlist.get(0).getReward().getTitle())){
				workName.setText(headlist.get(0).getReward().getTitle()+"获奖影片");
				rewardll.setVisibility(View.VISIBLE);
			}else {
				workName.setText("");
				rewardll.setVisibility(View.GONE);
			}
			detailTV.setText(headlist.get(0).getTitle());
		}
		headerAdpter.notifyDataSetChanged();
		setViewPageAndIndicator();
	}


	/**
	 * Looks up the configured Reward by id. On failure it shows the server message and the no-data
	 * view, and no header or list is loaded.
	 */
	private void findReward(){
		BmobQuery<Reward> query = new BmobQuery<Reward>();
		query.getObject(baseActivity, keyValue, new GetListener<Reward>() {
			@Override
			public void onSuccess(Reward object) {
				findRewardMovie(object);
			}

			@Override
			public void onFailure(int code, String arg0) {
				ToastUtil.toast(arg0);
				showNodata();
			}
		});
	}

	/**
	 * Winning movies of that reward (win 1, undeleted, bizType 1), newest first, replace headlist.
	 * getHeadList then appends the recommended ones, so winners come first in the carousel.
	 */
	private void findRewardMovie(Reward object){
		BmobQuery<Movie> query = new BmobQuery<Movie>();
		query.addWhereEqualTo("reward",object);
		query.addWhereEqualTo("win",1);
		query.addWhereEqualTo("deleted", 0);
		query.addWhereEqualTo("bizType", 1);
		query.include("user,reward");
		query.order("-createdAt");
		query.findObjects(baseActivity, new FindListener<Movie>() {
			@Override
			public void onSuccess(List<Movie> object) {
				headlist.clear();
				headlist.addAll(object);
				getHeadList();
			}

			@Override
			public void onError(int code, String msg) {
				showNodata();
			}
		});
	}

	private ImageView createPotion(){
		ImageView imageView  = new ImageView(baseActivity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20,20);
		layoutParams.setMargins(5,0,5,0);
		imageView.setLayoutParams(layoutParams);
		imageView.setBackgroundResource(R.drawable.movie_share_gray);
		return imageView;
	}




	@Override
	protected void loadFinished(int action, List<Movie> result) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs once per fragment. The user, the reward id and the two config requests are set up
	 * before the first load starts.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (isFirstLoad) {
			isFirstLoad = false;
			mToolBar.setVisibility(View.GONE);
			currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
			keyValue =DefaultConfig.getInstance(AppContext.getAppContext()).getValueuStr(KEY);
			// Both config values arrive asynchronously and the load below does not wait for them.
			// A hot filter or share used before they arrive sees hotNum 0 or an unset shareurl. An
			// empty shareurl value throws a RuntimeException in the callback.
			DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
				@Override
				public void getConfigfinshed(String value) {
					if (TextUtils.isEmpty(value)){
						throw new RuntimeException("Config 没有匹配的值");
					}else{
						shareurl = value;
					}
				}

				@Override
				public void failure(String msg) {
					ToastUtil.toast(msg);
				}
			},"shareurl");
			DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
				@Override
				public void getConfigfinshed(String value) {
					// Only a digits-only value is parsed; any other value leaves hotNum unchanged.
					if (TextUtils.isDigitsOnly(value)){
						hotNum = Long.valueOf(value);
					}
				}

				@Override
				public void failure(String msg) {

				}
			},"moviehot");
			// No configured reward id means recommended movies only. Otherwise the reward's
			// winners are loaded first, then the recommended movies.
			if (TextUtils.isEmpty(keyValue)){
				getHeadList();
			}else{
				findReward();
			}
			setPulllRef();
		}
	}

	@Override
	protected BaseListAdapter<Movie> getAdapter() {
		// Row callbacks receive adapter positions and use them to index normList, so they rely on
		// the adapter rows being normList in the same order.
		mMovieNewAdapter = new MovieNewAdapter(baseActivity);
		// The popup is built once and reused for later taps; its listener is set on each tap, so it
		// acts on the movie tapped last.
		mMovieNewAdapter.setOnPalyPhoneAndAppoiListenter(new MovieNewAdapter.OnPalyPhoneAndAppoiListenter() {
			@Override
			public void appoinment(View v, final String objId, final int myposition) {
				if (null==mPopMovieView){
					mPopMovieView = new PopMovieView(baseActivity,false);
				}
				mPopMovieView.setOnHouseStyleValue(new PopMovieView.OnClickInfo() {
					@Override
					public void getOnclickInfo(int postion) {
						// "callme" opens the about page. "tousu" needs a logged-in user and opens
						// WorksDetailActivity in report mode with the row's objectId and bizType.
						switch (postion){
							case R.id.callme:
								Bundle bundle = new Bundle();
								bundle.putInt(Constants.intent_mode, Constants.proxy_movie_about);
								goToOthers(ProxyActivity.class, bundle);
								break;
							case R.id.tousu:
								if (currentUser==null) {
									ToastUtil.toast("请登录");
								}else {
									Bundle mBundle = new Bundle();
									mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_report);
									mBundle.putString("Intent_object_id", objId);
									mBundle.putInt("Intent_movie_type", normList.get(myposition).getBizType());
									goToOthers(WorksDetailActivity.class, mBundle);
								}
								break;
							default:
								break;
						}

					}
				});
				mPopMovieView.showPopupWindow(v);
			}

			@Override
			public void share(final int positon) {
				if (currentUser == null) {
					ToastUtil.toast("请登录");
				} else {
					// A new dialog is built for each share from the row's title, description,
					// picture and shareurl plus objectId. mShareManager keeps the last one for
					// onActivityResult.
					mShareManager = new CustomerShareDialog(baseActivity,
							normList.get(positon).getTitle(), normList.get(positon).getDesc(), normList.get(positon).getPicurl(),shareurl+normList.get(positon).getObjectId());
					mShareManager.setOnShareCompleted(new CustomerShareDialog.OnShareCompleted() {
						@Override
						public void shareCompleteCallback() {
							// Value 0 makes addInfoNum do a plain increment of shareCount on the
							// server. The local count is bumped too, with null taken as 0, so the
							// row updates at once.
							addInfoNum(normList.get(positon).getObjectId(),"shareCount",0);
							long shareCount = (normList.get(positon).getShareCount()==null)?0:normList.get(positon).getShareCount();
							normList.get(positon).setShareCount(shareCount+1);
							mMovieNewAdapter.notifyDataSetChanged();
						}
					});
					mShareManager.show();
				}
			}

			@Override
			public void collect(int positon) {
				if (currentUser == null) {
					ToastUtil.toast("请登录");
				} else {
					// isCollect decides between adding and removing the favourite by first looking
					// for an existing record.
					isCollect(normList.get(positon));
				}
			}
		});
		return mMovieNewAdapter;
	}

	/**
	 * Logged in: replaces userDateList with every record of this user that has a movie, then loads
	 * page 0. A query error shows no-data and the list is not loaded. Logged out: userDateList is
	 * left as it is and page 0 loads directly.
	 */
	private void hashCollect(){
		if (currentUser !=null){
			BmobQuery<UserData> mainQuery = new BmobQuery<>();
			mainQuery.addWhereEqualTo("user", currentUser);
			mainQuery.include("movie");
			mainQuery.addWhereExists("movie");
			mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
				@Override
				public void onSuccess(List<UserData> object) {
					userDateList.clear();
					userDateList.addAll(object);
					query(0,true);
				}
				@Override
				public void onError(int i, String s) {
					showNodata();
				}
			});
		}else {
			query(0,true);
		}
	}

	/**
	 * Both conditions are combined with AND, so only this user's record for this movie is found.
	 * If one exists it is deleted, otherwise one is created. A query error changes nothing and
	 * shows no message.
	 */
	private void isCollect(final Movie movie) {
		BmobQuery<UserData> eq1 = new BmobQuery<>();
		eq1.addWhereEqualTo("user", currentUser);
		BmobQuery<UserData> eq2 = new BmobQuery<>();
		eq2.addWhereEqualTo("movie", movie);
		List<BmobQuery<UserData>> queries = new ArrayList<>();
		queries.add(eq1);
		queries.add(eq2);
		BmobQuery<UserData> mainQuery = new BmobQuery<>();
		mainQuery.and(queries);
		mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
			@Override
			public void onSuccess(final List<UserData> object) {
				if (object.size() != 0) {
					String objectId = object.get(0).getObjectId();
					deleteUserData(movie, objectId);
				} else
					addCollect(movie);
			}

			@Override
			public void onError(int i, String s) {

			}
		});

	}


	/**
	 * After a successful save the server favCount is incremented. The new record is added to
	 * userDateList so the adapter shows the row as favourited, and rows in normList with the same
	 * objectId get the local count.
	 */
	private void addCollect(final Movie movie) {
		mProgressBar.show();
		final UserData userData = new UserData();
		userData.setMovie(movie);
		userData.setUser(currentUser);
		userData.save(baseActivity, new SaveListener() {
			@Override
			public void onSuccess() {
				mProgressBar.dismiss();
				ToastUtil.toast("收藏成功");
				addInfoNum(movie.getObjectId(),"favCount",0);
				long favCount = (movie.getFavCount() == null) ? 0 : movie.getFavCount();
				movie.setFavCount(favCount++);
				userDateList.add(userData);
				for (Movie movies:normList){
					if (movies.getObjectId().equals(movie.getObjectId())){
						movies.setFavCount(favCount++);
					}
				}
				mMovieNewAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.toast(msg);
				mProgressBar.dismiss();
			}
		});

	}

	/**
	 * A UserData holding only the objectId is enough to delete the record. On success the server
	 * favCount is moved by -1, the record is dropped from userDateList, and matching rows get the
	 * lowered local count.
	 */
	private void deleteUserData( final Movie movie, final String objectId) {
		final UserData userData = new UserData();
		userData.setObjectId(objectId);
		userData.delete(baseActivity, new DeleteListener() {
			@Override
			public void onSuccess() {
				mProgressBar.dismiss();
				ToastUtil.toast("取消收藏");
				removieCollectData(userData);
				long favCount = (movie.getFavCount() == null) ? 0 : movie.getFavCount();
				 addInfoNum(movie.getObjectId(),"favCount",-1);
				for (Movie movies:normList){
					if (movies.getObjectId().equals(movie.getObjectId())){
						favCount = favCount-1;
						movies.setFavCount(favCount);
					}
				}
				mMovieNewAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.toast(R.string.cancel_like_fail);
				mProgressBar.dismiss();
			}
		});

	}

	/**
	 * Scans the whole list, keeps the last index whose objectId matches, and removes only that
	 * entry. No match leaves the list unchanged.
	 */
	private void removieCollectData(UserData userData){
		int p = -1;
		for (int i=0;i<userDateList.size();i++){
			if (userData.getObjectId().equals(userDateList.get(i).getObjectId())){
				p =i;
			}
		}
		if (p >= 0){
			userDateList.remove(p);
		}
	}

	/**
	 * The Movie carries only its objectId and one increment, so the update sends just that
	 * counter. Value 0 adds 1, and any other value is used as the step, for example -1 for an
	 * unfavourite. Success and failure callbacks do nothing.
	 */
	private void addInfoNum(String object_id,String key,int value) {
		Movie mv = new Movie();
		if (value==0){
			mv.increment(key);
		}else {
			mv.increment(key, value);
		}
		mv.setObjectId(object_id);
		mv.update(baseActivity, new UpdateListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int i, String s) {
			}
		});
	}

	@Override
	protected void getDatas() {

	}
	private void getConfigString () {
		BmobQuery<Config> query = new BmobQuery<Config>();
		query.setLimit(1000);
		query.findObjects(baseActivity, new FindListener<Config>() {
			@Override
			public void onSuccess(List<Config> objList) {
				for(Config mConfig:objList){
					if (mConfig.getKey().equals(KEY)){
						keyValue = mConfig.getValue();
					}
				}
				findReward();
			}
			@Override
			public void onError(int code, String msg) {
				ToastUtil.toast("查询失败：" + msg);
			}
		});
	}

	/**
	 * Title, icon and navigation listener are set on every resume, even though the toolbar is
	 * hidden in onViewCreated.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mToolBar.setTitle("微电影");
		mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.tab_head));
		setOncliLister();
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	private void setOncliLister(){
		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (QQSliddingMenu.mIsOpen == true) {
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

	/**
	 * Returns true after posting a close request when the menu is open. Callers then skip
	 * navigation, so a tap with the menu open only closes it.
	 */
	private boolean isCloseSlier(){
		if (QQSliddingMenu.mIsOpen == true) {
			ReFlashEvent reFlashEvent = new ReFlashEvent();
			reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
			EventBus.getDefault().post(reFlashEvent);
			return true;
		} else {
		    return false;
		}
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * The reward line is stricter here than for page 0. It needs a reward, win equal to 1, a
	 * reward id equal to the configured keyValue, and a non-empty reward title.
	 */
	@Override
	public void onPageSelected(int position) {
		if (headlist!=null){
			detailTV.setText(headlist.get(position).getTitle());
			long win =headlist.get(position).getWin();
			if (headlist.get(position).getReward()!=null&&win==1&&headlist.get(position).getReward().getObjectId().equals(keyValue)){
				if (TextUtils.isEmpty(headlist.get(position).getReward().getTitle())){
					workName.setText("");
					rewardll.setVisibility(View.GONE);
				}else {
					workName.setText(headlist.get(position).getReward().getTitle()+"获奖影片");
					rewardll.setVisibility(View.VISIBLE);
				}
			}else{
				workName.setText("");
				rewardll.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the parent, not from normList, so the header row added to the list
		// does not shift the position.
		Movie movie = (Movie) parent.getItemAtPosition(position);
		if (!isCloseSlier()){
			gotoWorksDetail(movie);
		}
	}

	@Override
	public boolean isShowBackButton() {
		return false;
	}

	/**
	 * Upload needs a logged-in user. Any other menu item opens search.
	 */
	@Override
	public void menuListener(MenuItem item) {
		if (item.getItemId() == R.id.action_upload) {
			if (currentUser==null){
				ToastUtil.toast("请登录");
			}else {
				Bundle mBundle = new Bundle();
				mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_upload);
				goToOthers(ProxyActivity.class, mBundle);
			}
		} else {
			Bundle bundle =new Bundle();
			bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
			goToOthers(ProxyActivity.class, bundle);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	/**
	 * A null movie is ignored. Otherwise the detail screen opens with the movie's objectId.
	 */
	private void gotoWorksDetail(Movie movie) {
		if (movie!=null){
			Bundle bundle = new Bundle();
			bundle.putInt(Constants.intent_mode, Constants.proxy_movie_work_detail);
			bundle.putString("Intent_object_id",movie.getObjectId());
			goToOthers(WorksDetailActivity.class,bundle);
		}
	}

	@Subscribe
	public void onEventMainThread(ReFlashEvent event) {
		// Type 1 re-reads the logged-in user, reloads that user's favourites and restarts the list
		// from page 0, so favourite and login checks use the new user.
		if (Constants.EVENT_REFASH == event.type) {
			currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
			normList.clear();
			hashCollect();
		}
	}

	/**
	 * Result data is passed to the last share dialog, if any, for share flows that finish through
	 * an activity result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mShareManager != null) {
			mShareManager.showInResultSina(requestCode, resultCode, data);
		}
	}


	@Override
	public Loader onCreateLoader(int action, Bundle bundle) {
		return null;
	}

}
