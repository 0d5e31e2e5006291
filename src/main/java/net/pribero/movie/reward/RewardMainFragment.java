/*
 * Builds a reward screen with a collapsing header: an auto-scrolling banner of up to five rewards
 * from a Bmob query, a row of three icon buttons and a sliding tab strip over a ViewPager of three
 * list pages. onCreateView computes the sizes first (solveNum), then finds and sizes the views,
 * wires the title bar and tabs, and starts the reward query; the first reply fills the banner and
 * then fetches an ad that may show once as a dialog. Each page is handed this fragment through
 * setFragment and feeds scroll positions into onScrollChanged. That method clamps the position,
 * moves and fades the header and tab strip in translateTab, and copies the position to the other
 * pages in propagateScroll. The sizes from solveNum, recommendList and headerAdpter are the state
 * these steps share.
 */
package net.pribero.movie.reward;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieRewardPageAdapter;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.AdService;
import net.pribero.bean.Reward;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.CommUtils;
import net.pribero.util.LogUtils;
import net.pribero.util.MusicManager;
import net.pribero.util.SPHelper;
import net.pribero.widget.AdevDialogNew;
import net.pribero.widget.AutoScrollViewPager;
import net.pribero.widget.CirclePageIndicator;
import net.pribero.widget.MyEventRelativeLayout;
import net.pribero.widget.QQSliddingMenu;
import net.pribero.widget.observableScrollView.CacheFragmentStatePagerAdapter;
import net.pribero.widget.observableScrollView.ScrollUtils;
import net.pribero.widget.observableScrollView.Scrollable;
import net.pribero.widget.observableScrollView.SlidingTabLayout;

public class RewardMainFragment extends Fragment implements View.OnClickListener{
	protected static final float MAX_TEXT_SCALE_DELTA = 0.3f;
	private View headViewPagerparent;//影人viewpager的高度
	private ImageView movieImg;
	private ImageView scriptImg;
	private ImageView musicImg;
	private View roontViw;//根view
	
	private MyEventRelativeLayout llMovie;
	private MyEventRelativeLayout llScript;
	private MyEventRelativeLayout llMusic;
	private SlidingTabLayout mSlidingTabLayout;
	private ViewPager mPager;
	private NavigationAdapter mPagerAdapter;
	private View myOverlayView;
	/**
	 * Rewards shown in the banner, kept in query order and filled by sqList up to five. The banner
	 * adapter gets this same list, and its click callback reads it by position.
	 */
	private List<Reward> recommendList=new ArrayList<Reward>();
	private LinearLayout headMavP;
	/**
	 * Banner height, set to half the screen height in solveNum.
	 */
	private int mViewpageH;
	/**
	 * Page fragment last looked up by onScrollChanged. It is null until the first scroll report,
	 * and the title double-tap uses it to jump the list to the top.
	 */
	private AbsHomeListFragment absfragment;
	private void showLoading() {
			loading.setVisibility(View.VISIBLE);
		}
		private void hideLoading() {
			loading.setVisibility(View.GONE);
		}
		private View loading;
		private CirclePageIndicator mTopIndicator;//影人viewpager的小圆点
		private AutoScrollViewPager mTopViewPager;//影人viewpager
        private MovieRewardPageAdapter headerAdpter;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view itself.
		roontViw = inflater.inflate(
				R.layout.activity_flexiblespacewithimagewithviewpagertab,
				container, false);
		loading = roontViw.findViewById(R.id.loading_parant);
		showLoading();
		mPagerAdapter = new NavigationAdapter(
				getChildFragmentManager());
		mPager = (ViewPager) roontViw.findViewById(R.id.pager);
		// A limit of 3 keeps the other two pages alive around any selected page, so
		// propagateScroll can reach all three.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mPagerAdapter);	 
		 // Must run before setHeadH, the tab strip layout callback and any scroll report, because
		 // they all read the sizes it computes.
		 solveNum();
		 findViews(roontViw);
		 
		 setHeadH();
		 initTitle();
		 initSlidingTabLayout();
		 // Deferred until after layout because translateTab reads overlayView.getHeight(), which
		 // is still 0 before the first layout pass.
		 ScrollUtils.addOnGlobalLayoutListener(mSlidingTabLayout,
		 new Runnable() {
			 @Override
			public void run() {
				 translateTab(0, false);
			 }
		 });	 
		 // A re-created view gets its header built again from this query's reply.
		 headerAdpter = null;
		 recommendList.clear();
		 // Loading stays visible until this query replies, either with success or with an error.
		 query(0);
		 
		 // Swiping pages mirrors the icon-row clicks. All three icons are reset first, then the
		 // selected page's icon gets its highlighted drawable.
		 mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					switch (position) {
					case 0:
						
						changeNorthStatus();
						movieImg.setImageDrawable(getResources().getDrawable(R.drawable.head_movie_h));
						break;
					case 1:

						changeNorthStatus();
						scriptImg.setImageDrawable(getResources().getDrawable(R.drawable.head_script_h));	
						break;
					case 2:
						
						changeNorthStatus();
						musicImg.setImageDrawable(getResources().getDrawable(R.drawable.head_music_h));	
						break;

					default:
						break;
					}
				}
				
				@Override
				public void onPageScrolled(int position, float scale, int positionOffsetPixels) {
					
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
					
				}
			});
		return roontViw;	
	}
	
	/**
	 * Height of the banner plus the icon row; this is the full distance the header can collapse.
	 */
	private int mFlexibleSpaceHeight;
	private int mTabHeight;
	/**
	 * Applies the sizes from solveNum: the banner parent gets mViewpageH, and the overlay covers
	 * the whole flexible space.
	 */
	private void setHeadH() {
		LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.FILL_PARENT, mViewpageH);//得到控件的宽高属性
		headViewPagerparent.setLayoutParams(params);//设置控件 高度
		FrameLayout.LayoutParams frameparams  = new FrameLayout.LayoutParams
			(FrameLayout.LayoutParams.FILL_PARENT, mFlexibleSpaceHeight);
		myOverlayView.setLayoutParams(frameparams);//设置控件 高度
	}
	
	/**
	 * Scroll position at which the tab strip starts to fade in, about three quarters of the
	 * flexible space. For example, a flexible height of 1060 gives 530 + 265 = 795.
	 */
	private int showH;
	/**
	 * Scroll distance over which the tab strip fades from 0 to 1. With a flexible height of 1060,
	 * showH 795 and a tab height of 96, it is 1060 - (795 + 96) = 169.
	 */
	private int showRange;
	private void solveNum() {
		mTabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);		
		int viewpageTabH = getResources().getDimensionPixelSize(R.dimen.head_mav_p_h);
		mViewpageH=CommUtils.getScreenHeight(getActivity())/2;
		mFlexibleSpaceHeight = mViewpageH+viewpageTabH;
		showH = mFlexibleSpaceHeight/2 + mFlexibleSpaceHeight/4;
		showRange = mFlexibleSpaceHeight - (showH+mTabHeight);
	}
	/**
	 * Asks Bmob for ads with type 1 and status 1, newest first, and considers only the first
	 * result. It shows that ad only if its objectId differs from the stored pre_adv_id and the
	 * current time lies strictly between its start and end in milliseconds. Dismissing the dialog
	 * stores the id, so the same ad is not offered again.
	 */
	private void getAdvi() {
		BmobQuery<AdService> query = new BmobQuery<AdService>();
		query.order("-createdAt,-status");
		query.addWhereEqualTo("type", 1);		
		query.addWhereEqualTo("status", 1);	
		query.findObjects(getActivity(), new FindListener<AdService>() {
			@Override
			public void onSuccess(List<AdService> advi) {
				// A fragment left before the reply arrived has no activity to show the dialog in.
				if(getActivity()==null){
					return;
				}
				if(advi.size()!=0){
					AdService ass = advi.get(0);
					final long currentTime = System.currentTimeMillis();
					LogUtils.i("devtag",currentTime+"");
					String startTime;
					String endTime;
					// A start or end that is empty or not all digits becomes 0. An end of 0 means the
					// ad is never shown, because the window below is exclusive at both ends.
					if(!TextUtils.isEmpty(ass.getStart())&&TextUtils.isDigitsOnly(ass.getStart())){
						startTime = ass.getStart();
					}else{
						startTime = 0+"";
					}
					if(!TextUtils.isEmpty(ass.getEnd())&&TextUtils.isDigitsOnly(ass.getEnd())){
						endTime = ass.getEnd();
					}else{
						endTime = 0+"";
					}
					final long start = Long.valueOf(startTime); 
					final long end = Long.valueOf(endTime);
					final String action = ass.getAction();
					String pre_adv = SPHelper.getInstance().getStringData("pre_adv_id","");
					final String objectId = ass.getObjectId();
					// An ad whose id was already stored on an earlier dismiss is skipped entirely.
					if(!objectId.equals(pre_adv)){	
						// An action of the form "type@@id" gets a Go button that routes by type.
						// Other actions show the picture without a button handler.
						if(!TextUtils.isEmpty(action)&&action.contains("@@")){
							final String typeStr = action.split("@@")[0];
							final String objId = action.split("@@")[1];
							if(start<currentTime && currentTime<end){
					 			AdevDialogNew adevDialog = new AdevDialogNew(getActivity(),ass.getPicurl(),action);
					 			adevDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {								
					 		 		@Override
					 				public void onDismiss(DialogInterface dialog) {
					 					SPHelper.getInstance().saveData("pre_adv_id", objectId);
					 				}
					 			});
					 			adevDialog.setOnBtnClickListener(new AdevDialogNew.OnBtnClickListener() {
					 				
					 				@Override
					 				public void onClickGo() {
					 					
					 					Bundle bundle = new Bundle();
					 					// Types "1" to "4" each open a different screen with
					 					// objId. Any other type makes Go do nothing.
					 					if("1".equals(typeStr)){//剧作单部
					 						bundle.putInt(Constants.intent_mode, Constants.proxy_movie_work_detail);
					 						bundle.putString("Intent_object_id", objId);									
											Intent intent = new Intent(getActivity(),WorksDetailActivity.class);
											intent.putExtra("intentData", bundle);
											getActivity().startActivity(intent);
					 					}else if("2".equals(typeStr)){//拍摄单部
					 						bundle.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_SCRIPT_RECENT);
					 						bundle.putString("Intent_object_id", objId);
					 						Intent intent = new Intent(getActivity(),ProxyActivity.class);
					 						intent.putExtra("intentData", bundle);
					 						getActivity().startActivity(intent);
					 						
					 					}else if("3".equals(typeStr)){//音乐单条
					 						bundle.putInt(Constants.intent_mode, Constants.proxy_movie_music_detail);
					 						bundle.putString("Intent_object_id", objId);
					 						bundle.putInt("Intent_movie_type", 1);
					 						// Music progress is reset to 0 before the music detail
					 						// opens, so playback there starts from the beginning.
					 						MusicManager.getInstance().setCurrentProgress(0);
					 						Intent intent = new Intent(getActivity(),ProxyActivity.class);
					 						intent.putExtra("intentData", bundle);
					 						getActivity().startActivity(intent);
					 					}else if("4".equals(typeStr)){//学校详情
					 						bundle.putInt(Constants.intent_mode, 52);
					 						bundle.putString("pre_public", objId);
					 						bundle.putString("Intent_Campus_type", " 影视通缉令");
					 						Intent intent = new Intent(getActivity(),ProxyActivity.class);
					 						intent.putExtra("intentData", bundle);
					 						getActivity().startActivity(intent);
					 					}																	
					 				}
					 				@Override
					 				public void onClickClose() {								
					 				}
					 			});
					 			adevDialog.show();
							}
						}else{
							if(start<currentTime && currentTime<end){
					 			AdevDialogNew adevDialog = new AdevDialogNew(getActivity(),ass.getPicurl(),action);
					 			adevDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {								
					 		 		@Override
					 				public void onDismiss(DialogInterface dialog) {
					 					SPHelper.getInstance().saveData("pre_adv_id", objectId);
					 				}
					 			});
					 			adevDialog.show();
							}
						}
						
									
					}
				}
				
			}
			@Override
			public void onError(int code, String msg) {
				
			}
		});
		
	}
	TextView left;
	/**
	 * Sets up the title bar. The left area posts an EventBus event that closes the side menu if
	 * the static QQSliddingMenu.mIsOpen flag says it is open, or opens it otherwise. The search
	 * field opens the search mode of ProxyActivity.
	 */
	private void initTitle() {
		
		left = (TextView) roontViw.findViewById(R.id.title_left);
		TextView search = (TextView) roontViw.findViewById(R.id.title_edit);
		left.setText("悬赏");
		search.setVisibility(View.VISIBLE);

		roontViw.findViewById(R.id.title_left_parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(QQSliddingMenu.mIsOpen){
					ReFlashEvent reFlashEvent = new ReFlashEvent();
					reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
					EventBus.getDefault().post(reFlashEvent);
				}else{
					ReFlashEvent reFlashEvent = new ReFlashEvent();
					reFlashEvent.type = Constants.EVENT_TAB_OPEN_SLIME;
					EventBus.getDefault().post(reFlashEvent);
				}				
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
				Intent intent = new Intent(getActivity(),ProxyActivity.class);
				intent.putExtra("intentData", bundle);
				getActivity().startActivity(intent);
			}
		});
	}
	/**
	 * Filters the replies into recommendList, then creates the banner adapter only the first time.
	 * A later call reuses that adapter and only refreshes it, since it already holds the same
	 * list.
	 */
	private void initHeadr(List<Reward> headers) {
		sqList(headers);
		if(headerAdpter==null){
			headerAdpter = new MovieRewardPageAdapter(getActivity(), recommendList);
			mTopViewPager.setAdapter(headerAdpter);
		}
		setViewPageAndIndicator();
		headerAdpter.notifyDataSetChanged();
		headerAdpter.setOnImageViewOnlic(new MovieRewardPageAdapter.OnGetPosition() {
			@Override
			public void getPosition(int position) {
				// A tap while the side menu is open only closes the menu and does not open the
				// detail.
				boolean close = isCloseSlier();
				if(!close){
				gotoRewardDetail(recommendList.get(position));
				}
			}

		});
		
		
	}
	/**
	 * A null reward is ignored. Otherwise the detail screen gets the reward's objectId and its
	 * type under "pre_public".
	 */
	private void gotoRewardDetail(Reward reward) {
		if (reward != null) {
			Bundle bundle = new Bundle();
			bundle.putInt(Constants.intent_mode, Constants.proxy_movie_reward_detail);
			bundle.putString("Intent_object_id", reward.getObjectId());
			Intent intent = new Intent(getActivity(),ProxyActivity.class);
			bundle.putInt("pre_public", reward.getType());
			intent.putExtra("intentData", bundle);
			getActivity().startActivity(intent);
	}
		
	}

	/**
	 * Returns true only when the menu was open and a close event was posted, so the caller can
	 * swallow the tap that caused it.
	 */
	private boolean isCloseSlier() {
		boolean is=false;
		if (QQSliddingMenu.mIsOpen) {
			ReFlashEvent reFlashEvent = new ReFlashEvent();
			reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
			EventBus.getDefault().post(reFlashEvent);
			is = true;
		}
		return is;
	}
	/**
	 * Appends rewards whose status is 0 or null, stopping at five in total, and keeps the input
	 * order. For example, statuses 1, 0, null, 2, 0 add the second, third and fifth entries.
	 */
	private void sqList(List<Reward> temList) {
		for (Reward mReward : temList) {
			Integer rawStatus = mReward.getStatus();
			int status = rawStatus == null ? 0 : rawStatus.intValue();
			if (status == 0 && recommendList.size() < 5) {
				recommendList.add(mReward);
			}
		}
	}
	/**
	 * Fetches rewards newest first. Only a reply that arrives while headerAdpter is still null
	 * builds the banner, requests the ad and hides the loading view.
	 */
	private void query(int last) {
		BmobQuery<Reward> query = new BmobQuery<Reward>();
		// 按时间降序查询
		query.order("-createdAt,-status");
		query.findObjects(getActivity(), new FindListener<Reward>() {
			@Override
			public void onSuccess(List<Reward> headers) {
				// A fragment left before the reply arrived has no activity to build the header in.
				if(getActivity()==null){
					return;
				}
				if(headerAdpter==null){
					initHeadr(headers);
					getAdvi();
					hideLoading();

				}
			}
			
			@Override
			public void onError(int code, String msg) {
				// On error the loading view is hidden and the banner stays empty.
				hideLoading();
			}
		});
	}
	/**
	 * The banner advances every 2000 ms with a 1000 ms slide. The indicator is bound to it
	 * starting at page 0.
	 */
	private void setViewPageAndIndicator() {
		mTopViewPager.startAutoScroll();
		mTopViewPager.setInterval(2000);
		mTopViewPager.setDuration(1000);
		mTopIndicator.setFillColor(getResources().getColor(R.color.movie_green));
		mTopIndicator.setPageColor(getResources().getColor(R.color.white));
		mTopIndicator.setStrokeColor(getResources().getColor(R.color.white));
		mTopIndicator.setViewPager(mTopViewPager,0);
		mTopIndicator.setStrokeWidth(0);
		mTopIndicator.setSnap(false);
		mTopIndicator.setVisibility(View.VISIBLE);	
		
	}
	/**
	 * Time of the first title tap, used to detect a second tap within one second.
	 */
	private long pressedTime;
	private void findViews(View roontViw) {
		headViewPagerparent = roontViw.findViewById(R.id.rl_img_h);
		mTopViewPager = (AutoScrollViewPager) roontViw.findViewById(R.id.top_pager);
		mTopIndicator = (CirclePageIndicator) roontViw.findViewById(R.id.top_indicator);
		headMavP = (LinearLayout) roontViw.findViewById(R.id.head_mav_p);
		llMovie = (MyEventRelativeLayout) roontViw.findViewById(R.id.ll_movie);
		llScript = (MyEventRelativeLayout)roontViw.findViewById(R.id.ll_script);
		llMusic = (MyEventRelativeLayout)roontViw.findViewById(R.id.ll_music);
		movieImg = (ImageView)roontViw.findViewById(R.id.img_movie);
		scriptImg = (ImageView)roontViw.findViewById(R.id.img_script);
		musicImg = (ImageView)roontViw.findViewById(R.id.img_music);
		roontViw.findViewById(R.id.rel_title_2).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
					// A first tap, or a tap more than one second after the stored time, only
					// records that time. A tap within one second resets the header and scrolls the
					// current list to its first item. The stored time is not refreshed on that
					// tap, so further taps within a second of the first one trigger the reset
					// again.
					if(pressedTime==0||System.currentTimeMillis()-pressedTime>1000){
						pressedTime=System.currentTimeMillis();
					}else{
						if(pressedTime>0&&System.currentTimeMillis()-pressedTime<1000){
							translateTab(0, false);
							if(absfragment!=null){
								absfragment.setListViewFirst();
							}
						}
					}
					
				}
		});
		myOverlayView = roontViw.findViewById(R.id.overlay);
		// Each icon switches the tab strip to its page and highlights only its own icon.
		llMovie.setOnMyClickListenr(new MyEventRelativeLayout.OnMyClickListenr() {		
			@Override
			public void onclick() {
				mSlidingTabLayout.changeCurrentItem(0);
				changeNorthStatus();
				movieImg.setImageDrawable(getResources().getDrawable(R.drawable.head_movie_h));
			}
		});
		llScript.setOnMyClickListenr(new MyEventRelativeLayout.OnMyClickListenr() {		
			@Override
			public void onclick() {
				mSlidingTabLayout.changeCurrentItem(1);
				changeNorthStatus();
				scriptImg.setImageDrawable(getResources().getDrawable(R.drawable.head_script_h));	
			}
		});
		llMusic.setOnMyClickListenr(new MyEventRelativeLayout.OnMyClickListenr() {		
			@Override
			public void onclick() {
				mSlidingTabLayout.changeCurrentItem(2);
				changeNorthStatus();
				musicImg.setImageDrawable(getResources().getDrawable(R.drawable.head_music_h));
			}
		});
	}




	/**
	 * Tabs are spread evenly, drawn from R.layout.tab_indicator in green and dark grey, and bound
	 * to mPager, which must already have its adapter set.
	 */
	private void initSlidingTabLayout() {
		mSlidingTabLayout = (SlidingTabLayout)roontViw.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator,
				android.R.id.text1,R.color.movie_green,R.color.movie_222222);
		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.movie_green));
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setViewPager(mPager);
	}

	/**
	 * Acts only when s is the scroll view of the page currently shown, so reports from other pages
	 * are ignored. The position is capped at the flexible height minus the tab height; with 1060
	 * and 96 that cap is 964.
	 */
	public void onScrollChanged(int scrollY, Scrollable s) {
		absfragment = (AbsHomeListFragment)mPagerAdapter.getItemAt(mPager.getCurrentItem());
		if(absfragment==null){
			return ;
		}
				View view = absfragment.getView();
		if(view!=null){
		Scrollable scrollable = (Scrollable)view.findViewById(R.id.scroll);
		if(scrollable==null){
			return ;
		}
				if (scrollable == s) {
					scrollY = Math.min(scrollY, mFlexibleSpaceHeight -mTabHeight);
					translateTab(scrollY, false);
					propagateScroll(scrollY);
		}
		}
	}

	/**
	 * Collapses the header for a given scroll position. The overlay and head views move up by
	 * scrollY, but never further than tabHeight minus the overlay height. The overlay, title and
	 * left label fade in as scrollY divided by the flexible height minus the title size.
	 */
	private void translateTab(int scrollY, boolean animated) {
		LogUtils.e("devtag",scrollY+"=====");

		int flexibleSpaceImageHeight = mFlexibleSpaceHeight;

		int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		int titlesize = getResources().getDimensionPixelSize(R.dimen.public_tab);
		View imageView = roontViw.findViewById(R.id.head);
		View titleV = roontViw.findViewById(R.id.rel_title_2);
		View overlayView = roontViw.findViewById(R.id.overlay);
		float flexibleRange = flexibleSpaceImageHeight-titlesize;

		int minOverlayTransitionY = tabHeight - overlayView.getHeight();
		ViewHelper.setTranslationY(overlayView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));
		ViewHelper.setTranslationY(imageView, ScrollUtils.getFloat(-scrollY, minOverlayTransitionY, 0));	
		ViewHelper.setAlpha(overlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));
		/** 标题的alpha */
		ViewHelper.setAlpha(titleV, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));
		ViewHelper.setAlpha(left, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));
		// The tab strip fades from 0 at showH to 1 at showH + showRange. With showH 795 and
		// showRange 169, scrollY 880 gives about 0.5.
		ViewHelper.setAlpha(mSlidingTabLayout, ScrollUtils.getFloat((float) (scrollY - showH) / showRange, 0, 1));
		// The strip is shown from 100 pixels before showH, for example above 695 when showH is
		// 795, so it appears while still nearly transparent.
		if(scrollY > showH-100){
			mSlidingTabLayout.setVisibility(View.VISIBLE);
		}else{
			mSlidingTabLayout.setVisibility(View.GONE);
		}
		ViewHelper.setAlpha(mSlidingTabLayout, ScrollUtils.getFloat((float) (scrollY - showH) / showRange, 0, 1));
		// Cancelling first stops a running animation from overwriting the position set below.
		ViewPropertyAnimator.animate(mSlidingTabLayout).cancel();
		float translationY;
		// The strip sits flexible height minus tab height below the top when scrollY is 0, and
		// rises to 0 as the page scrolls. Every shown call passes false, so the title size is
		// added as the final offset.
		translationY = ScrollUtils.getFloat(-scrollY+mFlexibleSpaceHeight-mTabHeight, 0, mFlexibleSpaceHeight-mTabHeight);
		if (animated) {
			ViewPropertyAnimator.animate(mSlidingTabLayout).translationY(translationY).setDuration(200).start();
		} else {
			ViewHelper.setTranslationY(mSlidingTabLayout, titlesize+translationY);
		}
	}

	/**
	 * Keeps the pages aligned with the shown one. The adapter remembers the position for pages
	 * created later, and live pages that already have a view get the same position and redraw
	 * their flexible space.
	 */
	private void propagateScroll(int scrollY) {
		// Set scrollY for the fragments that are not created yet
		mPagerAdapter.setScrollY(scrollY);

		// Set scrollY for the active fragments
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			// Skip current item
			if (i == mPager.getCurrentItem()) {
				continue;
			}
			// Skip destroyed or not created item
			AbsHomeListFragment f = (AbsHomeListFragment)mPagerAdapter.getItemAt(i);
			if (f == null) {
				continue;
			}

			View view = f.getView();
			if (view == null) {
				continue;
			}
			f.setScrollY(scrollY, mFlexibleSpaceHeight);
			f.updateFlexibleSpace(scrollY);
		}
	}

	/** 把Fragment放入此adapter里 */
	private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

		/**
		 * Reads resources while the adapter is being built, so the adapter can only be constructed
		 * while the fragment is attached, as it is in onCreateView.
		 */
		private final String[] TITLES = {getResources().getString(R.string.head_movie),getResources().getString(R.string.head_sript)
				,getResources().getString(R.string.head_music)};
		private int mScrollY;
		public NavigationAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setScrollY(int scrollY) {
			mScrollY = scrollY;
		}

		@Override
		protected Fragment createItem(int position) {

			Fragment f=null;
			switch (position) {
			case 0:{
				f= new RewardListFragment();
				((RewardListFragment) f).setFragment(RewardMainFragment.this);
				((RewardListFragment) f).setArguments(mScrollY);
				((RewardListFragment)f).setFlexibleSpaceHeight(mFlexibleSpaceHeight);
			    break;
			}

			case 1:{
				f= new ScriptListFragment();
				((ScriptListFragment) f).setFragment(RewardMainFragment.this);
				((ScriptListFragment) f).setArguments(mScrollY);
				((ScriptListFragment)f).setFlexibleSpaceHeight(mFlexibleSpaceHeight);
			    break;
			}

			case 2:{
				f= new MusicListFragment();
				((MusicListFragment) f).setFragment(RewardMainFragment.this);
				((MusicListFragment) f).setArguments(mScrollY);
				((MusicListFragment)f).setFlexibleSpaceHeight(mFlexibleSpaceHeight);
			    break;
			}

			// getCount is 3, so the pager never requests this position.
			default:{
				f= new RewardListFragment();
				((RewardListFragment) f).setFragment(RewardMainFragment.this);
				break;
			}
				}
			 return f;
		}
		
		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}
	

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Puts all three icons back to their normal drawables. Every caller then sets the highlighted
	 * drawable for the selected one.
	 */
	private void changeNorthStatus(){
		movieImg.setImageDrawable(getResources().getDrawable(R.drawable.head_movie));
		musicImg.setImageDrawable(getResources().getDrawable(R.drawable.head_music));
		scriptImg.setImageDrawable(getResources().getDrawable(R.drawable.head_script));	
	}
}
