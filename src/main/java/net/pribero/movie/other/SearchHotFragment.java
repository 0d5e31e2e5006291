/*
 * Shows hot words and recent searches until the user runs a search, then swaps that area for a
 * result list. Hot words come from a local config value, or from a Bmob Config query when that
 * value is empty, and are split on "@@" into clickable tags. A search from the button, a tag or a
 * history row runs three chained Bmob queries (rewards, then movies, then users) and hands the
 * merged SearchObj list to the base list only after the user query succeeds. History is one
 * "@@"-joined SPHelper string, newest first, and a tapped result opens a screen chosen by its
 * types.
 */
package net.pribero.movie.other;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.SearchAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Config;
import net.pribero.bean.Movie;
import net.pribero.bean.Reward;
import net.pribero.bean.SearchObj;
import net.pribero.bean.User;
import net.pribero.config.DefaultConfig;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.MusicManager;
import net.pribero.util.SPHelper;
import net.pribero.widget.ClearEditText;
import net.pribero.widget.MyListView;

/**
 * 搜索页和搜索热词
 * 默认显示热词，输入带有关键字显示搜索结果列表。
 */
public class SearchHotFragment  extends BaseListFragment<SearchObj, List<SearchObj>>   implements View.OnClickListener , AdapterView.OnItemClickListener {
	private View rootView;
	private LayoutInflater mInflater;
	
	private View parentlistview;
	private ClearEditText mClearEditText;
	private TagFlowLayout hotlayout;
	private View clean;

	private View histView;
	private MyListView mHistoryList;
	/**
	 * Created on the first refresh that finds saved history and reused afterwards; it wraps
	 * historyList, so a refresh refills that list and notifies.
	 */
	private ArrayAdapter historyArrayAdapter;

	private SearchAdapter mSearchAdapter;
	/**
	 * Gathers results across the three chained queries; emptied at the start of each search.
	 */
	private List<SearchObj> searchList = new ArrayList<>();
	private List<String> historyList = new ArrayList<>();
	private View viewtips;

	/**
	 * Hot words joined by "@@", from local config or the Config table.
	 */
	private String keyValue;
	/**
	 * These three flags let only the first result of each category get its tag (1 reward, 2 movie,
	 * 3 user); each is set back to true after its loop so the next search marks again.
	 */
	private boolean tagReWard = true;
	private boolean tagMovie = true;
	private boolean tagUser = true;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =inflater.inflate(R.layout.movie_search,container,false);
		mInflater= LayoutInflater.from(getActivity());
		initView();
		return rootView;
	}

	//刷新历史纪录
	private void reflashHistoryView(String stringData) {

		// Null means nothing is saved, which shows the tips view instead of the list.
		String[] reCord = getReCord(stringData);
		if (reCord == null) {
			mHistoryList.setVisibility(View.GONE);
			viewtips.setVisibility(View.VISIBLE);
		} else {
			mHistoryList.setVisibility(View.VISIBLE);
			viewtips.setVisibility(View.GONE);
			
			historyList.clear();
			for (String history : reCord) {
				historyList.add(history);
			}	
			
			// The row listener is attached only once, with the adapter; a tapped row runs the same
			// search as the button but skips its ten-character check.
			if (historyArrayAdapter == null) {
				historyArrayAdapter = new ArrayAdapter<String>(
						baseActivity,
						R.layout.item_history,
						historyList
	
						);
				mHistoryList.setAdapter(historyArrayAdapter);
				mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showListView();
						getReWard(historyList.get(position));
						addRecord(historyList.get(position));
						// Text is set after the search starts; being non-empty, it does not switch
						// the watcher back to the hot view.
						mClearEditText.setText(historyList.get(position));
					}
				});
			}
			historyArrayAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mToolBar.setTitle("设置");

		// Setup runs only while the base flag isFirstLoad is set, and clearing it keeps the block
		// from running again for this instance.
		if (isFirstLoad) {
			isFirstLoad = !isFirstLoad;
			showHotSearchView();
			mToolBar.setVisibility(View.GONE);
			// Pull-to-refresh is off because results come only from explicit searches.
			mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
			mAdapterViewBase.setOnItemClickListener(this);
			gethostWork();
			String stringData = SPHelper.getInstance().getStringData(Constants.movie_record, "");
			reflashHistoryView(stringData);

		}
	}

	
	public void initView(){
		
		parentlistview = rootView.findViewById(R.id.rl_list);
		mClearEditText = (ClearEditText) rootView.findViewById(R.id.search);
		mHistoryList = (MyListView) rootView.findViewById(R.id.history_list);
		hotlayout=(TagFlowLayout)rootView.findViewById(R.id.hotlayout);
		clean=rootView.findViewById(R.id.clean);
		histView= rootView.findViewById(R.id.hist_view);
		viewtips= rootView.findViewById(R.id.tips);
		
		rootView.findViewById(R.id.btn_search).setOnClickListener(this);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		
		mClearEditText.getBackground().setAlpha(100);
		clean.setOnClickListener(this);
		
		// Only an empty field reacts: it returns to hot words and history, while typing alone
		// never searches.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//显示首页
				if (TextUtils.isEmpty(s.toString())) {
					showHotSearchView();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setEdior(boolean b) {

	}

	private void gethostWork(){

		// The local config value is tried first; the network query runs only when it is empty.
		keyValue = DefaultConfig.getInstance(AppContext.getAppContext()).getValueuStr("hotsearch");
		if (TextUtils.isEmpty(keyValue)) {
			getConfigString();
		}else {
			getHostWark();
		}
	}

	private void getHostWark() {
		// A value without "@@" builds no tags, so a single word shows nothing; "a@@b@@c" gives
		// three tags a, b and c.
		if (keyValue.contains("@@")) {
			final String[] mVals = keyValue.split("@@");
			hotlayout.setAdapter(new TagAdapter<String>(mVals)
			{
				@Override
				public View getView(FlowLayout parent, int position, String s)
				{
					TextView tv = (TextView) mInflater.inflate(R.layout.movie_search_hot_tv,
							hotlayout, false);
					tv.setText(s);
					return tv;
				}
			});
			// A tapped tag shows the list, searches, records the word and then fills the box, in
			// the same order as a history tap.
			hotlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					showListView();
					getReWard(mVals[position]);
					addRecord(mVals[position]);
					mClearEditText.setText(mVals[position]);
					return true;
				}
			});
		}
	}

	private void getConfigString() {
		final BmobQuery<Config> query = new BmobQuery<>();
		// The limit of 1000 lets the whole Config table be scanned here for key "hotsearch"; if
		// several rows match, the last one wins.
		query.setLimit(1000);
		query.findObjects(AppContext.getInstance(), new FindListener<Config>() {
			@Override
			public void onSuccess(List<Config> objList) {
				for (Config mConfig : objList) {
					if (mConfig.getKey().equals("hotsearch")) {
						keyValue = mConfig.getValue();
					}
				}
				getHostWark();
			}
			@Override
			public void onError(int code, String msg) {
				// On failure the tag layout stays empty and only a toast reports the message.
				ToastUtil.toast("查询失败："+msg);
			}
		});

	}

	private void getReWard(final String key) {
		// Both the local list and the base list items are emptied first, so results of an earlier
		// search are not mixed in.
		searchList.clear();
		getItems().clear();
		setEdior(false);
		BmobQuery<Reward> query = new BmobQuery<>();
		// Newest rewards first, titles containing the key, at most ten.
		query.order("-createdAt");
		query.addWhereContains("title",key);
		query.setLimit(10);
		query.findObjects(baseActivity, new FindListener<Reward>() {
			@Override
			public void onSuccess(List<Reward> list) {
				for (Reward mReward:list) {
					SearchObj searchObj = new SearchObj();
					if (tagReWard) {
						searchObj.setTag(1);
						tagReWard=false;
					}
					searchObj.setObjId(mReward.getObjectId());
					searchObj.setSearchImg(mReward.getPicurl());
					searchObj.setSearchType(1);
					searchObj.setBizType(mReward.getType());
					searchObj.setSearchName(mReward.getTitle());
					searchList.add(searchObj);
				}
				tagReWard = true;
				// The movie query starts only after reward success, keeping the order rewards,
				// movies, users; a failure at any step stops the chain.
				getMovie(key);
			}

			@Override
			public void onError(int code, String msg) {
				setEdior(true);
				// On error searchList never reaches setDatas, so the refresh shows only the items
				// already cleared at the start.
				mSearchAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getMovie(final String key) {
		BmobQuery<Movie> query = new BmobQuery<>();
		query.order("-updatedAt");
		query.addWhereContains("title",key);
		query.setLimit(10);
		query.findObjects(baseActivity, new FindListener<Movie>() {
			@Override
			public void onSuccess(List<Movie> list) {
				for (Movie movie:list) {
					SearchObj searchObj = new SearchObj();
					if (tagMovie) {
						searchObj.setTag(2);
						tagMovie = false;
					}
					searchObj.setBizType(movie.getBizType());
					searchObj.setObjId(movie.getObjectId());
					searchObj.setSearchImg(movie.getPicurl());
					searchObj.setSearchType(2);
					searchObj.setSearchName(movie.getTitle());
					searchList.add(searchObj);
				}
				tagMovie = true;
				getUser(key);
			}
			@Override
			public void onError(int code, String msg) {
				setEdior(true);
				mSearchAdapter.notifyDataSetChanged();

			}
		});
	}

	private void getUser(final String key) {
		BmobQuery<User> query = new BmobQuery<>();
		query.order("-updatedAt");
		// Users are matched by nick rather than title, ordered by last update.
		query.addWhereContains("nick",key);
		query.setLimit(10);
		query.findObjects(baseActivity, new FindListener<User>() {
			@Override
			public void onSuccess(List<User> list) {
				for (User user:list) {
					SearchObj searchObj = new SearchObj();
					searchObj.setObjId(user.getObjectId());
					if(tagUser){
						searchObj.setTag(3);
						tagUser = false;
					}
					searchObj.setSearchImg(user.getAvatar());
					searchObj.setSearchType(3);
					searchObj.setSearchName(user.getNick());
					searchList.add(searchObj);
				}
				tagUser = true;
				// When all three queries return nothing, a toast appears and the empty list is
				// still set.
				if (searchList.size()==0) {
					ToastUtil.toast("咦？我们努力的搜也搜不到呢！换个关键字试试");
				}
				setDatas(searchList);
				mSearchAdapter.notifyDataSetChanged();
				setEdior(true);

			}
			@Override
			public void onError(int code, String msg) {
				setEdior(true);
				mSearchAdapter.notifyDataSetChanged();
			}
		});
	}

	//"@@"分割字符串，记录
	private String[] getReCord(String stringData) {

		// Null or empty input returns null, which callers treat as no history.
		if (TextUtils.isEmpty(stringData))
			return null;
		String[] reCord = null;

		if (stringData.contains(stringData)) {
			// split drops trailing empty strings, so a stored "b@@a@@" yields {"b", "a"}.
			reCord = stringData.split("@@");

		} else {
			reCord = new String[]{stringData};
		}

		return reCord;
	}

	//添加搜索关键字记录进sp，并且刷新历史纪录view
	private void addRecord(String recode) {
		String stringData = SPHelper.getInstance().getStringData(Constants.movie_record, "");
		String[] reCord = getReCord(stringData);
		// A keyword already stored is neither added again nor moved to the front.
		if (!isExit(reCord, recode)) {
			// With six or more stored, the string is rebuilt as the new word plus the first five,
			// keeping six: stored {f,e,d,c,b,a} plus g gives "g@@f@@e@@d@@c@@b@@", dropping a.
			if (reCord != null && reCord.length > 5) {
				StringBuilder encodedParams = new StringBuilder();
				encodedParams.append(recode).append("@@");
				for (int i = 0; i < 5; i++) {
					encodedParams.append(reCord[i]).append("@@");
				}
				String s = encodedParams.toString();
				SPHelper.getInstance().saveData(Constants.movie_record, s);
				reflashHistoryView(s);
			} else {
				// With fewer than six, or none, the word is prepended; from empty this gives
				// "x@@", which splits back to {"x"}.
				stringData = (recode + "@@") + stringData;
				SPHelper.getInstance().saveData(Constants.movie_record, stringData);
				reflashHistoryView(stringData);
			}

		}
	}

	/**
	 * Exact, case-sensitive match; a null array counts as not found.
	 */
	private boolean isExit(String[] reCordArrs, String key) {
		boolean tag;
		tag = false;
		if (reCordArrs != null) {
			for (int i = 0; i < reCordArrs.length; i++) {
				if (key.equals(reCordArrs[i])) {
					tag = true;
					return tag;
				}
			}
		}
		return tag;
	}

	private void showHotSearchView() {
		histView.setVisibility(View.VISIBLE);
		parentlistview.setVisibility(View.GONE);
	}

	private void showListView() {
		histView.setVisibility(View.GONE);
		parentlistview.setVisibility(View.VISIBLE);
	}


	@Override
	protected void loadFinished(int action, List<SearchObj> result) {

	}

	@Override
	public Loader<List<SearchObj>> onCreateLoader(int action, Bundle bundle) {
		return null;
	}

	@Override
	protected BaseListAdapter<SearchObj> getAdapter() {
		// Kept in a field so the query callbacks can notify it after changing the data.
		mSearchAdapter = new SearchAdapter(baseActivity);
		return mSearchAdapter;
	}


	@Override
	protected void getDatas() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int realPosition, long id) {

		// A null item ends the click with nothing opened.
		SearchObj searchObj = (SearchObj) parent.getItemAtPosition(realPosition);
		if (searchObj == null)
			return;
		Bundle bundle = new Bundle();
		bundle.putString("Intent_object_id", searchObj.getObjId());
		// Search type is set in the query callbacks: 1 reward, 2 movie, 3 user; every case passes
		// the object id under "Intent_object_id".
		switch (searchObj.getSearchType()){
			case 2:
				// Movie bizType 1 opens WorksDetailActivity, 2 and 3 open ProxyActivity in
				// different modes, and any other value opens nothing.
				if (searchObj.getBizType()==1) {
					bundle.putInt(Constants.intent_mode,Constants.proxy_movie_work_detail);
					goToOthers(WorksDetailActivity.class,bundle);
				}else if(searchObj.getBizType()==2){
					bundle.putInt(Constants.intent_mode,Constants.PROXY_MOVIE_SCRIPT_RECENT);
					goToOthers(ProxyActivity.class,bundle);
				}else if(searchObj.getBizType()==3){
					bundle.putInt(Constants.intent_mode,Constants.proxy_movie_music_detail);
					bundle.putInt("Intent_movie_type",1);
					// Music playback progress is reset to zero before the music detail opens.
					MusicManager.getInstance().setCurrentProgress(0);
					goToOthers(ProxyActivity.class,bundle);
				}
				break;
			case 1:
				bundle.putInt(Constants.intent_mode,Constants.proxy_movie_reward_detail);
				// A reward passes its business type as "pre_public", while a user always passes 1.
				bundle.putInt("pre_public",searchObj.getBizType());
				goToOthers(ProxyActivity.class, bundle);

				break;
			case 3:
				bundle.putInt(Constants.intent_mode,Constants.proxy_movie_mine_info);
				bundle.putInt("pre_public",1);
				goToOthers(ProxyActivity.class,bundle);
				break;
		}


	}

	@Override
	public boolean isShowBackButton() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				baseActivity.finish();
				break;
			case R.id.btn_search:

				String keys = mClearEditText.getText().toString();
				if (TextUtils.isEmpty(keys)){
					ToastUtil.toast("请输入要填写的内容");
					showHotSearchView();
				}else if (keys.length()>10) {
					ToastUtil.toast("搜索额词语不能超过10个字");
				}else {
					showListView();
					// The search starts before recording; addRecord then redraws history while it
					// is hidden behind the list.
					getReWard(keys);
					addRecord(keys);
				}


				break;
			case R.id.clean:
				// History is cleared only after the dialog's confirm button.
				createDailog();
				break;
			default:
				break;
		}
	}


	//清空历史纪录
	private void cleanHistory() {
		// Saving an empty string makes getReCord return null, so later refreshes show the tips
		// view.
		SPHelper.getInstance().saveData(Constants.movie_record,"");
		viewtips.setVisibility(View.VISIBLE);
		mHistoryList.setVisibility(View.GONE);
		historyList.clear();
	}

	//对话框
	private void createDailog() {

		new AlertDialog.Builder(baseActivity)
				.setMessage("您确定要清空搜索历史吗？")
				.setPositiveButton("清空", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {
						cleanHistory();
					}  
				})
				.setNegativeButton("取消", null).show(); 
	}

}
