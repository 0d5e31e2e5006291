package net.pribero.adapter;

import android.content.Context;

import java.util.List;

import net.pribero.bean.UserData;

/**
 * Recent listeners of a music: the rows of MusicAllListAdapter, filled at construction.
 */
public class MusicRecentAdapter extends MusicAllListAdapter {

    public MusicRecentAdapter(Context context, List<UserData> list) {
        super(context);
        setDatas(list);
    }
}
