/*
 * Wraps a BaseAdapter for AnimationAdapter without adding animators of its own, giving each view a
 * delay of 100 milliseconds and a duration of 300 milliseconds, which AnimationAdapter applies
 * when views are shown.
 */
package com.telleria.sfhcore.ui.third_party.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.telleria.sfhcore.ui.third_party.listviewanimations.swinginadapters.AnimationAdapter;

/**
 * An {@link AnimationAdapter} that adds no extra animators to its views.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

	public AlphaInAnimationAdapter(final BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		return new Animator[0];
	}

	@Override
	protected long getAnimationDelayMillis() {
		return 100;
	}

	@Override
	protected long getAnimationDurationMillis() {
		return 300;
	}
}
