/*
 * Decorates another BaseAdapter. Counts, items, ids, view types and observers pass straight
 * through to it, while getView fades in and animates a row the first time a position above the
 * highest one already animated is shown, and only once setAbsListView has been called. Delays are
 * measured from one shared start time, so rows shown together cascade, while rows revealed later
 * by scrolling usually start at once because their slot has already passed.
 */
package com.telleria.sfhcore.ui.third_party.listviewanimations.swinginadapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 包装一个BaseAdapter：每一行第一次显示时淡入，并播放子类给出的动画。
 * 同一批出现的行依次延迟 getAnimationDelayMillis() 开始。
 */
public abstract class AnimationAdapter extends BaseAdapter {

	private final BaseAdapter mDecoratedBaseAdapter;
	private AbsListView mAbsListView;
	private long mInitialDelayMillis = 150;
	/**
	 * Time the first row animated; set once, never reset, and every later delay is measured from
	 * it.
	 */
	private long mAnimationStartMillis = -1;
	/**
	 * Highest position animated so far; positions at or below it, such as rows scrolled back into
	 * view, are not animated again.
	 */
	private int mLastAnimatedPosition = -1;

	public AnimationAdapter(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
	}

	/**
	 * 动画所在的列表（只有设置了列表才播放动画）
	 */
	public void setAbsListView(AbsListView listView) {
		mAbsListView = listView;
	}

	/**
	 * 第一行开始动画前的延迟
	 */
	public void setInitialDelayMillis(long delayMillis) {
		mInitialDelayMillis = delayMillis;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// Goes to the decorated adapter, whose observers are the ones registered through this
		// wrapper.
		mDecoratedBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
		// Positions must keep rising; after the list goes back to position 0 with the same
		// wrapper, no row animates again.
		if (mAbsListView != null && position > mLastAnimatedPosition) {
			animateView(position, parent, view);
			mLastAnimatedPosition = position;
		}
		return view;
	}

	private void animateView(int position, ViewGroup parent, View view) {
		long now = System.currentTimeMillis();
		if (mAnimationStartMillis == -1) {
			mAnimationStartMillis = now;
		}
		// 同一批的行依次排开；已经过去的时间从延迟里扣掉
		int index = position - Math.max(0, mAbsListView.getFirstVisiblePosition());
		long delay = mInitialDelayMillis + Math.max(0, index) * getAnimationDelayMillis();
		delay = Math.max(0, mAnimationStartMillis + delay - now);

		Animator[] childAnimators = getAnimators(parent, view);
		Animator[] allAnimators = new Animator[childAnimators.length + 1];
		System.arraycopy(childAnimators, 0, allAnimators, 0, childAnimators.length);
		// The fade is appended after the subclass animators, so all of them run together.
		allAnimators[childAnimators.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		// Alpha is set to 0 before the delayed start so the row stays hidden during the wait
		// instead of showing at full opacity.
		ViewHelper.setAlpha(view, 0);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(allAnimators);
		set.setStartDelay(delay);
		// One duration is applied to every animator in the set, replacing any duration the
		// subclass animators had.
		set.setDuration(getAnimationDurationMillis());
		set.start();
	}

	/**
	 * 行出现时除淡入外额外播放的动画
	 */
	public abstract Animator[] getAnimators(ViewGroup parent, View view);

	/** 相邻两行开始动画的间隔 */
	protected abstract long getAnimationDelayMillis();

	/** 每行动画时长 */
	protected abstract long getAnimationDurationMillis();
}
