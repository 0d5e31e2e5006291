/*
 * Shows one grid cell per MovieType with its name, reusing recycled cell views.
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
import net.pribero.bean.MovieType;

/**
 * Grid of movie categories on the sort page, one cell per MovieType name.
 */
public class MovieSortAdapter extends BaseListAdapter<MovieType> {

    public MovieSortAdapter(Context context, List<MovieType> list) {
        super(context);
        // The list is handed to BaseListAdapter at construction; getItem reads from it.
        setDatas(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent only when no recycled view is given.
            convertView = View.inflate(context, R.layout.item_movie_sort, null);
        }
        // Looked up once per cell view, then read from the cache in its tag.
        TextView name = ViewHolder.get(convertView, R.id.name);
        name.setText(getItem(position).getName());
        return convertView;
    }
}
