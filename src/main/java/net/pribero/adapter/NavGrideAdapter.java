/*
 * Supplies a fixed grid of navigation buttons, one per CHANNEL_PAGE constant. The item count is
 * the number of constants (seven), and position n shows the nth constant's title and icon through
 * a PublicButtonLayout. The items carry no data objects or ids.
 */
package net.pribero.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.pribero.R;
import net.pribero.widget.PublicButtonLayout;

public class NavGrideAdapter extends BaseAdapter {
	private int itemW, itemH;
	private Activity mContext;

	public NavGrideAdapter(Activity mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// Adding or removing a constant changes the count, and the switch in getView must be kept
		// in step with it.
		return CHANNEL_PAGE.values().length;
	}

	@Override
	public Object getItem(int i) {
		// There are no backing objects, so callers must work from the position or the enum.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated for each call and convertView is ignored, so no state carries
		// over between cells.
		View view = View.inflate(mContext, R.layout.item_home, null);

		String title = "";
		int resId = R.drawable.home_build;
		// Cases 0 to 6 follow the enum's declaration order. Any other position keeps the empty
		// title and the home_build icon.
		switch (position) {
			case 0:
				title = CHANNEL_PAGE.CHANNEL_SHOWINGS.getTitle();
				resId = CHANNEL_PAGE.CHANNEL_SHOWINGS.getResId();
				break;
			case 1:
				title = CHANNEL_PAGE.CHANNEL_NEWS.getTitle();
				resId = CHANNEL_PAGE.CHANNEL_NEWS.getResId();
				break;
			case 2:
				title = CHANNEL_PAGE.CHANNEL_TEST.getTitle();
				resId = CHANNEL_PAGE.CHANNEL_TEST.getResId();
				break;
			case 3:
				title = CHANNEL_PAGE.CHANNEL_COUNT.getTitle();
				resId = CHANNEL_PAGE.CHANNEL_COUNT.getResId();
				break;
			case 4:
				title = CHANNEL_PAGE.CHANNEL_WORKE.getTitle();
				resId = CHANNEL_PAGE.CHANNEL_WORKE.getResId();
				break;

			case 5:
				title = CHANNEL_PAGE.CHANNEL_TOOLS.getTitle();
				resId = CHANNEL_PAGE.CHANNEL_TOOLS.getResId();
				break;
			case 6:
				title = CHANNEL_PAGE.CHANNEL_BUILD.getTitle();
				resId = CHANNEL_PAGE.CHANNEL_BUILD.getResId();
				break;
		}
		PublicButtonLayout mHomeButtonLayout = (PublicButtonLayout) view.findViewById(R.id.homelayout);
		mHomeButtonLayout.setTexts(title);
		mHomeButtonLayout.setImageView(resId);
		return view;
	}
	/**
	 * Each constant pairs a grid title with an icon resource. All seven currently use home_build.
	 */
	public enum CHANNEL_PAGE {
		CHANNEL_SHOWINGS("发布任务", R.drawable.home_build),
		CHANNEL_NEWS("我已发布的任务", R.drawable.home_build),
		CHANNEL_TEST("已接任务", R.drawable.home_build),
		CHANNEL_COUNT("账户", R.drawable.home_build),
		CHANNEL_WORKE("工作申请标", R.drawable.home_build),
		CHANNEL_TOOLS("已发话题", R.drawable.home_build),
		CHANNEL_BUILD("已发活动", R.drawable.home_build);

		private String mTitle;
		private int mResId;

		CHANNEL_PAGE(String title, int resID) {
			mTitle = title;
			mResId = resID;
		}

		public String getTitle() {
			return mTitle;
		}

		public int getResId() {
			return mResId;
		}
	}
}
