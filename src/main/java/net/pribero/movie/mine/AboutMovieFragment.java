/*
 * Shows an about screen with entries for the user agreement, the help center, an about page and a
 * version check. onViewCreated starts two config lookups that fill url and h5url asynchronously.
 * The agreement and help entries open ProxyActivity in mode 52 with the trimmed URL and a title.
 * The about entry opens mode proxy_movie_about_tips, and the version entry asks the Umeng update
 * agent for an update and reports the result. The ripple listeners from initView and the onClick
 * switch route the same four entries for two sets of view ids, but each uses a different
 * version-check call.
 */
package net.pribero.movie.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.telleria.sfhcore.util.ToastUtil;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.config.DefaultConfig;

public class AboutMovieFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	/**
	 * Ripple views for the agreement, version, help and about entries. Their listeners fire when
	 * the ripple completes; the version entry uses a plain click listener.
	 */
	private RippleView pv_pro, verersion_rl_pv, help_pro, about_pro;
	private TextView version;
	/**
	 * Filled from the config callbacks. Both stay null until those arrive, and both tap paths
	 * check for null first.
	 */
	private String url, h5url;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.movie_about_movie, container, false);
		initView();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mToolBar.setTitle("关于影视通缉令");
	}

	private void initView() {
		version = (TextView) rootView.findViewById(R.id.version);
		TextView versionValue = (TextView) rootView.findViewById(R.id.s_value);
		pv_pro = (RippleView) rootView.findViewById(R.id.pv_pro);
		verersion_rl_pv = (RippleView) rootView.findViewById(R.id.verersion_rl_pv);
		help_pro = (RippleView) rootView.findViewById(R.id.help_pro);
		about_pro = (RippleView) rootView.findViewById(R.id.about_pro);
		pv_pro.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				// url is assigned only by the "agreement" config callback in onViewCreated; until
				// then the tap does nothing.
				if (url == null) return;
				Bundle bundle = new Bundle();
				bundle.putInt(Constants.intent_mode, 52);
				bundle.putString("Intent_Campus_type", "用户协议");
				bundle.putString("pre_public", url.trim());
				goToOthers(ProxyActivity.class, bundle);
			}
		});
		help_pro.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				// h5url is assigned only by the "helph5" config callback in onViewCreated; until
				// then the tap does nothing.
				if (h5url == null) return;
				Bundle bundle = new Bundle();
				bundle.putInt(Constants.intent_mode, 52);
				bundle.putString("pre_public", h5url.trim());
				bundle.putString("Intent_Campus_type", "帮助中心");
				goToOthers(ProxyActivity.class, bundle);
			}
		});
		about_pro.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Bundle bundle = new Bundle();
				bundle.putInt(Constants.intent_mode, Constants.proxy_movie_about_tips);
				goToOthers(ProxyActivity.class, bundle);
			}
		});
		verersion_rl_pv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set on the agent before the check starts, so this check's result
				// reaches it; each tap replaces the previous listener. Statuses other than 0, 1
				// and 3 are ignored.
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(baseActivity, updateInfo);
								break;
							case 1: // has no update
								ToastUtil.toast("已经是最新版本");
								break;
							case 3: // time out
								ToastUtil.toast("超时");
								break;
							default:
								break;
						}
					}
				});
				// This path calls forceUpdate, while the onClick path turns auto-popup off and
				// calls update.
				UmengUpdateAgent.forceUpdate(baseActivity);
			}
		});
		// The version text comes from the app_version string resource.
		versionValue.setText(R.string.app_version);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both lookups start each time the view is created. A failure leaves its field null, which
		// keeps that entry inert.
		DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
			@Override
			public void getConfigfinshed(String url) {
				// The qualified name is needed because the callback parameter url shadows the
				// field.
				AboutMovieFragment.this.url = url;
			}

			@Override
			public void failure(String code) {

			}
		}, "agreement");
		DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
			@Override
			public void getConfigfinshed(String url) {
				AboutMovieFragment.this.h5url = url;
			}

			@Override
			public void failure(String code) {

			}
		}, "helph5");
	}

	@Override
	public boolean isShowBackButton() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Handles the ids pro, verersion_rl, help and about_movie, which are different from the
		// ripple ids wired in initView.
		switch (v.getId()) {
			case R.id.pro:
				if (url == null) break;
				Bundle bundle = new Bundle();
				bundle.putInt(Constants.intent_mode, 52);
				bundle.putString("Intent_Campus_type", "用户协议");
				bundle.putString("pre_public", url.trim());
				goToOthers(ProxyActivity.class, bundle);
				break;
			case R.id.verersion_rl:
				// Auto-popup is turned off, so an update dialog appears only through
				// showUpdateDialog when the status is 0.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(baseActivity, updateInfo);
								break;
							case 1: // has no update
								ToastUtil.toast("已经是最新版本");
								break;
							case 3: // time out
								ToastUtil.toast("超时");
								break;
							default:
								break;
						}
					}
				});
				UmengUpdateAgent.update(baseActivity);
				break;
			case R.id.help:
				if (h5url == null) break;
				Bundle bundleH5 = new Bundle();
				bundleH5.putInt(Constants.intent_mode, 52);
				bundleH5.putString("pre_public", h5url.trim());
				bundleH5.putString("Intent_Campus_type", "帮助中心");
				goToOthers(ProxyActivity.class, bundleH5);
				break;
			case R.id.about_movie:
				Bundle bun = new Bundle();
				bun.putInt(Constants.intent_mode, Constants.proxy_movie_about_tips);
				goToOthers(ProxyActivity.class, bun);

				break;
			default:
				break;
		}

	}
}
