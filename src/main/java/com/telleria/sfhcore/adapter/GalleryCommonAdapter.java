/*
 * Pages a list of items in a ViewPager, showing each one as a Fresco image view cropped to fill
 * the page. The subclass supplies the image path for each item and decides whether paging wraps
 * endlessly. Positions are folded back onto the list by modulo, and the item itself is stored as
 * the view's tag so a shared click listener can recover it.
 */
package com.telleria.sfhcore.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.R;

import java.util.List;

public abstract class GalleryCommonAdapter<D> extends PagerAdapter {
  public List<D> dataList;//数据源，调用getDataList获得
  private List<String> imagePath;//图片路径
  private View.OnClickListener onClickListener;//点击事件


  public GalleryCommonAdapter(List<D> dataList) {
    this.dataList = dataList;

    // Computed once here; instantiateItem reads it at the same index as dataList, so it needs one
    // path per item in the same order.
    this.imagePath = getImagePath(dataList);
  }

  protected abstract List<String> getImagePath(List<D> dataList);

  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  @Override
  public int getCount() {
    int count = 0;
    if (dataList == null || dataList.isEmpty()) {
      count = 0;
    } else {
      if (dataList.size() == 1) {
        count = 1;
      } else {
        // With endless scrolling and 3 items the count is Integer.MAX_VALUE; a single item never
        // wraps.
        count = isScrollForever() ? Integer.MAX_VALUE : dataList.size();
      }
    }

    return count;
  }

  protected abstract boolean isScrollForever();

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    SimpleDraweeView iv = new SimpleDraweeView(container.getContext());
    // Example: position 7 with 3 items gives pos 1.
    int pos = position % (dataList.size());//实际值

    iv.setId(R.id.iv_pic);

    iv.setTag(dataList.get(pos));
    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    if (onClickListener != null) iv.setOnClickListener(onClickListener);
    iv.setImageURI(Uri.parse(imagePath.get(pos)));


    container.addView(iv, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);

    return iv;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  public List<D> getDataList() {
    return dataList;
  }
}
