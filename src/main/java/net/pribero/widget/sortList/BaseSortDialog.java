/*
 * An abstract bottom dialog shows a letter-indexed list of BaseSortMode items beside a grid of hot
 * cities. Subclasses build both adapters and feed data through dealList and dealHostCity. dealList
 * rewrites each item's initial, sorts the items with PinyinComparator and attaches the adapter.
 * The side bar then jumps the list to the first item of the touched letter. Clicks on the list and
 * on the grid both reach this dialog's onItemClick, which subclasses implement.
 */
package net.pribero.widget.sortList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pribero.R;
import net.pribero.bean.HotCity;

/**
 * @TODO 这里集成的 dialog，大家在使用的时候，如果集成fragment 或者activity 请自定义
 */
public abstract class BaseSortDialog extends Dialog
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View mContentView;
	protected ListView sortListView;
	protected GridView mGridView;
	private SideBar sideBar;
	private TextView dialog;
	protected BaseSortAdapter adapter;
	private Context mContext;
	protected AlphaAnimation dismissanimation;
	protected AlphaAnimation displayanimation;
	private List<? extends BaseSortMode> mModeList;
	/**
	 * Labels handed to the side bar once dealList has data.
	 */
	public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private PinyinComparator pinyinComparator;
	/**
	 * Normalized, sorted items that the current adapter was built from.
	 */
	private List<BaseSortMode> sourceDateList;

	/**
	 * initView must run before setOnclik, because the listeners attach to views that initView
	 * looks up.
	 */
	public BaseSortDialog(Context context) {
		super(context);
		mContext = context;
		pinyinComparator = new PinyinComparator();
		initView();
		setOnclik();
	}

	/**
	 * 设置侧边字母栏和热门城市的点击监听
	 */
	private void setOnclik() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// adapter stays null until dealList receives data, so touches before that are
				// ignored.
				if (adapter != null) {
					// Only the first character of the touched label is used. A result of -1 leaves
					// the list where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1)
						sortListView.setSelection(position);
				}
			}
		});
		mGridView.setOnItemClickListener(this);
	}

	private void initView() {
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_group, null);
		sideBar = (SideBar) mContentView.findViewById(R.id.sidrbar);
		dialog = (TextView) mContentView.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sortListView = (ListView) mContentView.findViewById(R.id.country_lvcountry);
		mGridView = (GridView) mContentView.findViewById(R.id.hot_city);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Must come before setContentView below.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContentView.getResources().getDisplayMetrics();
		this.setContentView(mContentView);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	}

	/**
	 * 根据sortList 来进行数据进行排序.
	 * 
	 * @param mBuildModeList
	 */
	protected void dealList(List<? extends BaseSortMode> mBuildModeList) {
		// With null input no adapter is set, but the item click listener is still attached.
		if (mBuildModeList != null) {
			sourceDateList = filledData(mBuildModeList);
			// Sorts in place. Collections.sort is stable, so items with equal initials keep their
			// input order.
			Collections.sort(sourceDateList, pinyinComparator);
			adapter = setSortAdapter(sourceDateList);
			sortListView.setAdapter(adapter);
			sideBar.setLetterString(letters);
		}
		sortListView.setOnItemClickListener(this);
	}

	/**
	 * 处理gridview 热门城市.
	 *
	 * @param mhosteCityList
	 */
	protected void dealHostCity(List<HotCity> mhosteCityList) {
		// The subclass decides how hot cities are rendered.
		mGridView.setAdapter(setHostAdapter(mhosteCityList));
	}

	/**
	 * 根据热门标记和首字母设置索引字母
	 * 
	 * @param loadDate
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<BaseSortMode> filledData(List<? extends BaseSortMode> loadDate) {
		List<BaseSortMode> mSortList = new ArrayList<BaseSortMode>();
		if (loadDate != null) {
			for (int i = 0; i < loadDate.size(); i++) {
				BaseSortMode sortModel = loadDate.get(i);
				String sortString = loadDate.get(i).getInitial();
				boolean isHot = sortModel.getIsHot();
				if (isHot) {
					sortModel.setInitial("0");
				} else if (sortString.matches("^[A-Za-z]+$")) {
					sortModel.setInitial(sortString.toUpperCase());
				} else {
					sortModel.setInitial("#");
				}
				mSortList.add(sortModel);
			}
		}
		return mSortList;

	}

	/**
	 * 获得索引列表
	 * 
	 * @param loadDate
	 * @return
	 */
	private List<String> getIndexArr(List<? extends BaseSortMode> loadDate) {
		// The set drops duplicates while the list keeps the order of first appearance.
		Set<String> set = new HashSet<String>();
		ArrayList<String> marrList = new ArrayList<String>();
		if (loadDate != null) {
			String temp;
			for (int i = 0; i < loadDate.size(); i++) {
				temp = loadDate.get(i).getInitial();
				boolean isHot = loadDate.get(i).isHot;
				if (isHot) {
					if (set.add("热门城市")) {
						marrList.add("热门城市");
					}
				} else if (temp.matches("^[A-Za-z]+$")) {
					if (set.add(temp.toUpperCase())) {
						marrList.add(temp.toUpperCase());
					}
				} else {
					if (set.add("#")) {
						marrList.add("#");
					}
				}
			}
		}
		return marrList;
	}

	/**
	 * 得到排序列表的适配器
	 * 
	 * @return
	 */
	public abstract BaseSortAdapter setSortAdapter(List<BaseSortMode> sortList);

	/**
	 * 得到热门城市的列表
	 * 
	 * @return
	 */
	public abstract BaseAdapter setHostAdapter(List<HotCity> hotCityList);
}
