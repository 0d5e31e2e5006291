/*
 * Gallery adapter whose data strings serve unchanged as the image paths, with endless scrolling
 * switched on through isScrollForever.
 */
package net.pribero.adapter;

import com.telleria.sfhcore.adapter.GalleryCommonAdapter;

import java.util.List;

public class HomePageAdapter extends GalleryCommonAdapter<String> {

	public HomePageAdapter(List<String> datas) {
		super(datas);
	}

	@Override
	protected List<String> getImagePath(List<String> dataSource) {
		return dataSource;
	}

	@Override
	protected boolean isScrollForever() {
		return true;
	}

}
