/*
 * Builds a city picker on a sort-list dialog. The constructor starts two Bmob queries, one for hot
 * cities and one for all cities, and hands their results to dealHostCity and dealList. The two
 * override hooks supply the adapters for the full list and the hot-city grid. Picking a row from
 * the full list passes the chosen entry to the listener and closes the dialog.
 */
package net.pribero.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.pribero.adapter.HotCityAdapter;
import net.pribero.bean.City;
import net.pribero.bean.HotCity;
import net.pribero.widget.sortList.BaseSortAdapter;
import net.pribero.widget.sortList.BaseSortDialog;
import net.pribero.widget.sortList.BaseSortMode;
import net.pribero.widget.sortList.CitySortAdpter;

public class CitySortDailog extends BaseSortDialog {
    private CitySortAdpter mCitySortAdpter;
    private Context mContext;
    private final int CUSTOMER_ALL = 2;

    private OnBtnClickListener mOnBtnClickListener;

    private List<BaseSortMode> mList = new ArrayList<>();

    public CitySortDailog(Context context) {
        super(context);
        mContext = context;
        // Both queries are asynchronous, so their callbacks can arrive in either order and after
        // the dialog is shown.
        getHotCityData();
        getCityData();
    }

    @Override
    public BaseSortAdapter setSortAdapter(List<BaseSortMode> sourceDateList) {
        mCitySortAdpter = new CitySortAdpter(mContext, sourceDateList);
        return mCitySortAdpter;
    }

    @Override
    public BaseAdapter setHostAdapter(List<HotCity> mhosteCityList) {
        return new HotCityAdapter(mContext, mhosteCityList);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> mAdapterView, View v, int position, long id) {
        // The row object is cast to BaseSortMode, so every item in the list adapter must be one.
        BaseSortMode mMySortModel = (BaseSortMode) mAdapterView.getItemAtPosition(position);
        if (mOnBtnClickListener != null) {
            mOnBtnClickListener.onbtnOk(mMySortModel);
            mCitySortAdpter.notifyDataSetChanged();
            mCitySortAdpter.notifyDataSetChanged();
        }
        // Dismisses even when no listener is set, so a tap always closes the picker.
        dismiss();
    }

    private void setHotCity() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The HotCity is passed where the listener expects a BaseSortMode, so HotCity has
                // to be a subtype of it. A grid tap does not dismiss the dialog.
                HotCity mHotCity = (HotCity) parent.getItemAtPosition(position);
                if (mHotCity != null && mOnBtnClickListener != null) {
                    mOnBtnClickListener.onbtnOk(mHotCity);
                }
            }
        });
    }

    public void setOnBtnClickListener(OnBtnClickListener onClickListener) {
        this.mOnBtnClickListener = onClickListener;

    }

    private void getHotCityData() {
        BmobQuery<HotCity> query = new BmobQuery<HotCity>();
        query.findObjects(mContext, new FindListener<HotCity>() {
            @Override
            public void onSuccess(List<HotCity> objList) {
                if (objList != null) {
                    for (HotCity hotCity : objList) {
                        // Flags each fetched entry as hot before the list is passed on.
                        hotCity.setIsHot(true);
                        dealHostCity(objList);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed query only shows a toast with the server message; nothing is passed on.
                ToastUtil.toast("查询失败：" + msg);
            }
        });
    }

    private void getCityData() {
        BmobQuery<City> query = new BmobQuery<City>();
        query.findObjects(mContext, new FindListener<City>() {
            @Override
            public void onSuccess(List<City> objList) {
                // The result goes on unchanged, with no null check here.
                dealList(objList);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toast("查询失败：" + msg);
            }
        });
    }

    public interface OnBtnClickListener {
        public void onbtnOk(BaseSortMode sortMode);
    }
}
