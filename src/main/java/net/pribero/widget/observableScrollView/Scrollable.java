package net.pribero.widget.observableScrollView;

import android.view.ViewGroup;

/**
 * Implemented by scrolling views that report scroll and touch events to
 * ObservableScrollViewCallbacks. Several callbacks can be added, and setScrollViewCallbacks is
 * deprecated in favour of addScrollViewCallbacks.
 */
public interface Scrollable {

	/**
	 * Sets ScrollViewCallbacks.
	 * 
	 * @param listener
	 *            ScrollViewCallbacks
	 */
	@Deprecated
	void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	/**
	 * Adds a {@link net.pribero.widget.observableScrollView.ObservableScrollViewCallbacks}
	 * to the list.
	 */
	void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	/**
	 * Removes a {@link net.pribero.widget.observableScrollView.ObservableScrollViewCallbacks}
	 * from the list.
	 */
	void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	/**
	 * Removes all {@link ObservableScrollViewCallbacks} from the list.
	 */
	void clearScrollViewCallbacks();

	/**
	 * Scrolls to supplied Y value.
	 * 
	 * @param y
	 *            Y position to scroll to.
	 */
	void scrollVerticallyTo(int y);

	/**
	 * Returns the Y position when scroll.
	 * 
	 * @return Current scroll Y value.
	 */
	int getCurrentScrollY();

	/**
	 * Sets the ViewGroup that is intercepting touches.
	 */
	void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}
