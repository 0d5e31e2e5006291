/*
 * Lays out, top to bottom, a header hint, the refreshable view with weight 1 and a footer hint,
 * both hints starting at height 0. onInterceptTouchEvent takes over a gesture once the finger
 * moves past the touch slop in a direction the mode allows and the subclass reports the view at
 * that edge; onTouchEvent then opens the matching hint through pullEvent and, on release, starts
 * refreshing or collapses. The state goes RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING,
 * and only onRefreshComplete leaves REFRESHING; while refreshing no touch is taken over.
 */
package com.telleria.sfhcore.ui.third_party.refresh.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的基础控件。
 * 纵向排列：顶部提示布局、可刷新的View、底部提示布局。到达顶部（或底部）后继续拖动，
 * 提示布局随手指展开；拉过阈值后松手即进入刷新状态并回调监听器，刷新结束调用 onRefreshComplete()。
 *
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拖动距离与展开距离之比 */
	private static final float FRICTION = 2.0f;
	/** 提示布局高度（也是松手刷新的阈值），单位dp */
	private static final int LOADING_HEIGHT_DIP = 60;

	public static enum Mode {
		/** 不能拉动刷新 */
		DISABLED,
		/** 只能从顶部下拉 */
		PULL_FROM_START,
		/** 只能从底部上拉 */
		PULL_FROM_END,
		/** 上下都可以 */
		BOTH;

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected T mRefreshableView;
	protected LoadingLayout mHeaderLayout;
	protected LoadingLayout mFooterLayout;

	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Side of the current or last pull; chooses which hint opens and which OnRefreshListener2
	 * method is called.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private final int mTouchSlop;
	/**
	 * Pixel height of a fully open hint, and the pull distance after friction that arms
	 * release-to-refresh; subclasses size their own hints with it.
	 */
	protected final int mLoadingHeight;
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;

	private ILoadingLayout mLoadingLayoutProxy;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Example: density 2.0 gives 60 × 2 + 0.5 = 120.5, cast to 120 px; the + 0.5 rounds to the
		// nearest pixel.
		mLoadingHeight = (int) (LOADING_HEIGHT_DIP * context.getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
		// Called from the constructor, before any subclass field initialisers run, so
		// createRefreshableView may only rely on its arguments.
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Height 0 with weight 1 gives the view all the space the two hints leave.
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 创建可刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否已到顶部，可以开始下拉
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 是否已到底部，可以开始上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	/**
	 * 当前（或最近一次）刷新的方向
	 */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			if (!isRefreshing()) {
				// BOTH maps to a top pull; during a refresh mCurrentMode is left alone so the
				// running refresh keeps its side.
				mCurrentMode = (mode != Mode.BOTH) ? mode : Mode.PULL_FROM_START;
			}
		}
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// The two listener kinds exclude each other; setting one clears the other.
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * 顶部、底部提示布局的文字和图标设置
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		if (mLoadingLayoutProxy == null) {
			// Created once and cached; each setter goes to both header and footer, but not to the
			// in-list hints of PullToRefreshAdapterViewBase.
			mLoadingLayoutProxy = new ILoadingLayout() {
				@Override
				public void setTextTypeface(Typeface tf) {
					mHeaderLayout.setTextTypeface(tf);
					mFooterLayout.setTextTypeface(tf);
				}

				@Override
				public void setLastUpdatedLabel(CharSequence label) {
					mHeaderLayout.setLastUpdatedLabel(label);
					mFooterLayout.setLastUpdatedLabel(label);
				}

				@Override
				public void setLoadingDrawable(Drawable drawable) {
					mHeaderLayout.setLoadingDrawable(drawable);
					mFooterLayout.setLoadingDrawable(drawable);
				}

				@Override
				public void setPullLabel(CharSequence pullLabel) {
					mHeaderLayout.setPullLabel(pullLabel);
					mFooterLayout.setPullLabel(pullLabel);
				}

				@Override
				public void setRefreshingLabel(CharSequence refreshingLabel) {
					mHeaderLayout.setRefreshingLabel(refreshingLabel);
					mFooterLayout.setRefreshingLabel(refreshingLabel);
				}

				@Override
				public void setReleaseLabel(CharSequence releaseLabel) {
					mHeaderLayout.setReleaseLabel(releaseLabel);
					mFooterLayout.setReleaseLabel(releaseLabel);
				}
			};
		}
		return mLoadingLayoutProxy;
	}

	/**
	 * 代码触发刷新：和拉动松手一样进入刷新状态并回调监听器。已在刷新中则不做任何事。
	 */
	public final void setRefreshing() {
		if (!isRefreshing()) {
			// BOTH refreshes as a top pull; DISABLED stays DISABLED, which opens no hint.
			mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
			startRefreshing();
		}
	}

	/**
	 * 刷新结束，收起提示布局
	 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			// State becomes RESET before onReset, so subclass code there already sees
			// isRefreshing() as false.
			mState = State.RESET;
			onReset();
		}
	}

	/**
	 * 进入刷新状态时显示提示布局，子类可改为其他显示方式
	 */
	protected void onRefreshing() {
		if (mCurrentMode == Mode.PULL_FROM_START) {
			mHeaderLayout.refreshing();
			setLayoutHeight(mHeaderLayout, mLoadingHeight);
		} else if (mCurrentMode == Mode.PULL_FROM_END) {
			mFooterLayout.refreshing();
			setLayoutHeight(mFooterLayout, mLoadingHeight);
		}
	}

	/**
	 * 回到初始状态，收起提示布局
	 */
	protected void onReset() {
		// Clears the drag flag as well, so the next gesture starts fresh.
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		setLayoutHeight(mHeaderLayout, 0);
		setLayoutHeight(mFooterLayout, 0);
	}

	private void startRefreshing() {
		// State is set before the callbacks, so a listener that calls onRefreshComplete right away
		// ends the refresh.
		mState = State.REFRESHING;
		onRefreshing();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			// If mCurrentMode is DISABLED, as after setRefreshing in DISABLED mode,
			// OnRefreshListener2 gets no call while OnRefreshListener still would.
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	protected static void setLayoutHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Skips requestLayout when the height is unchanged; pullEvent calls this on every move.
		if (lp.height != height) {
			lp.height = height;
			view.requestLayout();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Also drops any drag in progress.
		if (!mMode.permitsPullToRefresh() || isRefreshing()) {
			mIsBeingDragged = false;
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Start point of the gesture; both touch methods measure drag distance from it.
				mInitialMotionY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					float diff = event.getY() - mInitialMotionY;
					// Example: slop 16 px, finger 20 px below the start while at the top in a mode
					// with a header: the gesture is taken over; at 10 px nothing happens and the
					// next MOVE checks again from the same start.
					if (diff > mTouchSlop && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
						mCurrentMode = Mode.PULL_FROM_START;
						mIsBeingDragged = true;
					} else if (diff < -mTouchSlop && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
						mCurrentMode = Mode.PULL_FROM_END;
						mIsBeingDragged = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Returning true takes the gesture from the child, which gets ACTION_CANCEL, and the
		// following events arrive in onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Returning true keeps the rest of a gesture that no child took.
				mInitialMotionY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					pullEvent(event.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Releasing past the threshold refreshes; otherwise the hint collapses without
					// any callback.
					if (mState == State.RELEASE_TO_REFRESH) {
						startRefreshing();
					} else {
						mState = State.RESET;
						onReset();
					}
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * 拖动中：按距离展开提示布局，超过阈值提示松手刷新
	 */
	private void pullEvent(float y) {
		// Distance counts from the DOWN point, so the hint opens by about half the slop as the
		// drag begins. Example: top pull 300 px below the start gives 300 / 2 = 150 px, past a 120
		// px threshold, so RELEASE_TO_REFRESH; dragging back above the start gives a negative
		// value, clamped to 0.
		float diff = mCurrentMode == Mode.PULL_FROM_START ? y - mInitialMotionY : mInitialMotionY - y;
		int height = Math.max(0, Math.round(diff / FRICTION));
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		setLayoutHeight(layout, height);
		if (height >= mLoadingHeight) {
			// The label only changes when the threshold is crossed, not on every move.
			if (mState != State.RELEASE_TO_REFRESH) {
				mState = State.RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		} else if (mState != State.PULL_TO_REFRESH) {
			mState = State.PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	/**
	 * 提示布局：转圈 + 状态文字 + 上次更新时间
	 */
	protected static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		private final ProgressBar mProgress;
		private final TextView mLabel;
		private final TextView mSubLabel;
		private CharSequence mPullLabel;
		private CharSequence mRefreshingLabel;
		private CharSequence mReleaseLabel;

		public LoadingLayout(Context context, Mode mode) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			setBackgroundColor(0xFFF2F2F2);

			// 24 dp, truncated; half of it is the gap between spinner and text.
			int size = (int) (24 * context.getResources().getDisplayMetrics().density);
			// 用应用的 Context 建转圈：support 库给布局里的 View 包的 Context 读不了系统的转圈图
			mProgress = new ProgressBar(context.getApplicationContext());
			mProgress.setVisibility(View.GONE);
			addView(mProgress, new LayoutParams(size, size));

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(size / 2, 0, 0, 0);
			mLabel = new TextView(context);
			mLabel.setTextColor(0xFF555555);
			texts.addView(mLabel);
			mSubLabel = new TextView(context);
			mSubLabel.setTextColor(0xFF888888);
			mSubLabel.setVisibility(View.GONE);
			texts.addView(mSubLabel);
			addView(texts);

			// PULL_FROM_END gets the load-more texts; every other mode gets the refresh texts.
			if (mode == Mode.PULL_FROM_END) {
				mPullLabel = "上拉加载更多";
				mReleaseLabel = "松开加载更多";
				mRefreshingLabel = "正在加载...";
			} else {
				mPullLabel = "下拉刷新";
				mReleaseLabel = "松开刷新";
				mRefreshingLabel = "正在刷新...";
			}
			// Starts with the spinner hidden and the pull text shown.
			reset();
		}

		public final void pullToRefresh() {
			mLabel.setText(mPullLabel);
		}

		public final void releaseToRefresh() {
			mLabel.setText(mReleaseLabel);
		}

		public final void refreshing() {
			mProgress.setVisibility(View.VISIBLE);
			mLabel.setText(mRefreshingLabel);
		}

		/**
		 * Shows the current pull label, so a label changed with setPullLabel is what a collapsed
		 * hint shows.
		 */
		public final void reset() {
			mProgress.setVisibility(View.GONE);
			mLabel.setText(mPullLabel);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mProgress.setIndeterminateDrawable(drawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// A visible spinner marks the refreshing state; then the refreshing text stays and the
			// new pull text appears at the next reset.
			if (mProgress.getVisibility() != View.VISIBLE) {
				mLabel.setText(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			// Used from the next refreshing() call on; a hint already refreshing keeps its text.
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			// Used from the next time the pull passes the threshold.
			mReleaseLabel = releaseLabel;
		}
	}
}
