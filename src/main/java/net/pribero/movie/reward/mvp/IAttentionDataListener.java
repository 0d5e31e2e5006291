/*
 * Callback through which the presenters pass loaded UserData records and the loading, success or
 * failure state to a view.
 */
package net.pribero.movie.reward.mvp;

import com.telleria.sfhcore.ui.fragment.CoreFragment;

import java.util.List;

import net.pribero.bean.UserData;

public interface IAttentionDataListener {
    void serviceDate(List<UserData> list);

    void showResultView(CoreFragment.LoadResult loadresult);

}
