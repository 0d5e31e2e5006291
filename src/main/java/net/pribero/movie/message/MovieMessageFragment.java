/*
 * Lists the signed-in user's push messages from Bmob and opens one when it is tapped. The list
 * loads on the first view creation. It reloads when a ReFlashEvent of the refresh or go-to-message
 * type arrives on the event bus, and after a tapped message is set to status 0 on the server.
 * getList queries messages addressed to the user's own object id or to three shared ids. It
 * appends one locally built entry and hands the result to the base list fragment. A tap on a type
 * 5 message opens ProxyActivity in mode 52 with the message URL; any other typed message goes
 * through ProxyActivity in detail mode.
 */
package net.pribero.movie.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.Arrays;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieMessageAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.PushMessage;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;

public class MovieMessageFragment extends BaseListFragment<PushMessage, List<PushMessage>> implements View.OnClickListener {
	private View rootView, headView;
	private User currentUser;
	/**
	 * Object id given to the local entry that createMessage builds for every loaded list.
	 */
	private final String messagOid = "lzb_message_objid";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.movie_message, container, false);
		// The user is read once here. getList checks it for null, and createMessage depends on
		// that check.
		currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
		initView();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void initView() {
		rootView.findViewById(R.id.ll_parent).setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// isFirstLoad comes from the base class. Flipping it means pull-to-refresh is disabled,
		// the bus is registered and the first load runs only once, not each time the view is
		// rebuilt. The registration pairs with the unregister in onDestroy.
		if (isFirstLoad) {
			isFirstLoad = !isFirstLoad;
			mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
			EventBus.getDefault().register(this);
			getList();
		}
	}

	@Override
	protected void loadFinished(int id, List<PushMessage> messages) {
	}

	@Override
	public boolean isShowBackButton() {
		return true;
	}

	/**
	 * No loader is created; data reaches the list only through the Bmob callback in getList.
	 */
	@Override
	public Loader<List<PushMessage>> onCreateLoader(int i, Bundle bundle) {
		return null;
	}

	@Override
	protected BaseListAdapter<PushMessage> getAdapter() {
		return new MovieMessageAdapter(baseActivity);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
							long arg3) {
		super.onItemClick(arg0, arg1, positon, arg3);
	}

	@Override
	protected void onRealItemClick(AdapterView<?> arg0, final View arg1, int realPosition, final long arg3) {
		super.onRealItemClick(arg0, arg1, realPosition, arg3);
		PushMessage mPushMessage = getItems().get(realPosition);
		if (mPushMessage != null) {
			// A fresh PushMessage carrying status 0 is sent as an update keyed by the tapped
			// message's object id. On success the list reloads and re-sorts, since status leads
			// the sort order.
			PushMessage pushMessage = new PushMessage();
			pushMessage.setStatus(0);
			pushMessage.update(baseActivity, mPushMessage.getObjectId(), new UpdateListener() {
				@Override
				public void onSuccess() {
					getList();
				}

				@Override
				public void onFailure(int i, String s) {

				}
			});
			// Navigation starts right after the update is sent and does not wait for its callback.
			// A message with a null type is marked but opens nothing.
			Bundle bundle = new Bundle();
			if (mPushMessage.getType() != null) {
				if (mPushMessage.getType().intValue() == 5) {
					bundle.putInt(Constants.intent_mode, 52);
					// getUrl is trimmed without a null check, so a type 5 message must carry a
					// URL.
					bundle.putString("pre_public", mPushMessage.getUrl().trim());
					bundle.putString("Intent_Campus_type", "读消息");
					goToOthers(ProxyActivity.class, bundle);
				} else {
					bundle.putInt(Constants.intent_mode, Constants.PROXY_MY_MESSAGE_DETAIL);
					bundle.putSerializable("Intent_Object", mPushMessage);
					goToOthers(ProxyActivity.class, bundle);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mToolBar.setTitle("消息");
	}

	@Override
	protected void getDatas() {

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void getList() {
		if (currentUser == null) {
			ToastUtil.toast("请登录");
		} else {
			// Items are cleared before the query returns, so the list stays empty until onSuccess
			// or onError runs.
			getItems().clear();
			BmobQuery<PushMessage> query = new BmobQuery<PushMessage>();
			// A message matches when its userId is the user's own object id or one of the three
			// fixed ids. For example, a message with userId "login" reaches every signed-in user.
			String[] ids = {currentUser.getObjectId(), "newrewardpush", "login", "user"};
			query.addWhereContainedIn("userId", Arrays.asList(ids));
			query.setLimit(1000);
			// Sorts by status descending, then newest first. With statuses 1 and 0, every status-1
			// message comes before any status-0 message, and at most 1000 rows are returned.
			query.order("-status,-createdAt");
			query.findObjects(baseActivity, new FindListener<PushMessage>() {
				@Override
				public void onSuccess(List<PushMessage> messages) {
					// The local entry is appended after the server sort, so it always sits last in
					// the list.
					messages.add(messages.size(), createMessage());
					if (messages.size() == 0) {
						changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
					} else {
						changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
						setDatas(messages);
						getAdapter().notifyDataSetChanged();
					}
				}

				@Override
				public void onError(int code, String msg) {
					changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
				}
			});
		}
	}

	/**
	 * Both event types trigger the same reload; any other type is ignored.
	 */
	@Subscribe
	public void onEventMainThread(ReFlashEvent event) {
		switch (event.type) {
			case Constants.EVENT_REFASH:
			case Constants.EVENT_MOVIE_GOTO_MESSAGE:
				getList();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the local entry from string resources, dated with the user's creation time and given
	 * status 0. It is called only from the success path of getList, where currentUser is known to
	 * be non-null.
	 */
	private PushMessage createMessage() {
		PushMessage pushMessage = new PushMessage();
		pushMessage.setObjectId(messagOid);
		pushMessage.setDesc(getString(R.string.movie_message_desc));
		pushMessage.setTitle(getString(R.string.movie_message_title));
		pushMessage.setLoaclTime(currentUser.getCreatedAt());
		pushMessage.setStatus(0);
		return pushMessage;

	}
}
