/*
 * Shows one cell per HotCity with the city's name, reusing recycled cell views.
 */
package net.pribero.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.util.ViewHolder;

import java.util.List;

import net.pribero.R;
import net.pribero.bean.HotCity;

/**
 * Grid of hot city names in the city picker.
 */
public class HotCityAdapter extends BaseListAdapter<HotCity> {

    public HotCityAdapter(Context context, List<HotCity> list) {
        super(context);
        // The list is handed to BaseListAdapter at construction; getItem reads from it.
        setDatas(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent only when no recycled view is given.
            convertView = View.inflate(context, R.layout.item_hot_city, null);
        }
        // Looked up once per cell view, then read from the cache in its tag.
        TextView name = ViewHolder.get(convertView, R.id.name);
        name.setText(getItem(position).getName());
        return convertView;
    }
}
