/*
 * Hosts one of many screens inside a single activity, picked by an integer mode read from the
 * launching bundle. initIntentData stores that bundle. addContainer later reads the mode from it,
 * builds the matching fragment, gives it the same bundle as its arguments and places it in
 * R.id.activity_container. For two of those screens the fragment is also kept in current, so
 * onKeyDown can ask it before normal key handling runs. Activity results are passed to the
 * social-login single sign-on handler that is registered for the request code.
 */
package net.pribero.android.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.umeng.socialize.sso.UMSsoHandler;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.BaseActivity;
import net.pribero.movie.login.MovieLoginFragment;
import net.pribero.movie.login.MovieRegistByOtherFragment;
import net.pribero.movie.login.MovieRegistFragment;
import net.pribero.movie.login.MovieResetPassWordFragment;
import net.pribero.movie.login.PublicWebFragment;
import net.pribero.movie.message.MessageDetailFragment;
import net.pribero.movie.message.MovieMessageFragment;
import net.pribero.movie.mine.AboutMovieFragment;
import net.pribero.movie.mine.MovieCountFragment;
import net.pribero.movie.mine.MovieSettingFragment;
import net.pribero.movie.mine.MyAttentionRewardFragment;
import net.pribero.movie.mine.MyMusicListNewFragment;
import net.pribero.movie.mine.MyRewardMainFragment;
import net.pribero.movie.mine.MyScriptListNewFragment;
import net.pribero.movie.mine.MyWarkMainFragment;
import net.pribero.movie.mine.MyWorksListNewFragment;
import net.pribero.movie.mine.MovieInformationFragment;
import net.pribero.movie.mine.StrangeInfoMoreFragment;
import net.pribero.movie.mine.WalletFragment;
import net.pribero.movie.mine.WalletListFragment;
import net.pribero.movie.mine.WalletSuccessFragment;
import net.pribero.movie.mine.mycollect.MyCollectMainFragment;
import net.pribero.movie.music.HeardMusicDialogFragment;
import net.pribero.movie.music.MusicDetailFragment;
import net.pribero.movie.other.AboutMeFragment;
import net.pribero.movie.other.MovieAboutTipsFragment;
import net.pribero.movie.other.MovieFeedbackFragment;
import net.pribero.movie.other.SearchHotFragment;
import net.pribero.movie.other.SortMovieListFragment;
import net.pribero.movie.reward.IAttentionListFragment;
import net.pribero.movie.reward.RewardDeitalFragment;
import net.pribero.movie.script.MovieScriptNewFragment;
import net.pribero.movie.upload.MovieUploadFragment;
import net.pribero.movie.upload.MusicAllListFragment;
import net.pribero.movie.upload.MusicUploadFragment;
import net.pribero.movie.upload.StriptUploadFragment;
import net.pribero.movie.works.WarksUploadFragment;
import net.pribero.movie.works.WorksDetailFragment;
import net.pribero.util.ShareManager;

/**
 * 代理Activit，后以替换其他剧本，音乐，成片等详情Activit
 */
public class ProxyActivity extends BaseActivity {

	/**
	 * Bundle from the launching intent, set by initIntentData. It carries the mode key that picks
	 * the screen, and it is passed whole to the chosen fragment as its arguments.
	 */
	private Bundle bundle;
	/**
	 * Set only when the mode picks MusicDetailFragment or MovieScriptNewFragment; otherwise it
	 * stays null and key presses get default activity handling.
	 */
	private Fragment current;

	/**
	 * Requires initIntentData to have stored a non-null bundle first. Without it, this fails with
	 * a NullPointerException instead of showing an empty container.
	 */
	@Override
	public void addContainer() {
		if (bundle == null)
			throw new NullPointerException("bundle cannot be NULL");
		// A missing mode key gives 0 from getInt, so the screen then depends on whether any
		// constant below equals 0.
		int code = bundle.getInt(Constants.intent_mode);
		replaceFragmentByMode(code);
	}

	/**
	 * Keeps a reference to the bundle. Every fragment built later receives this same bundle object
	 * through setArguments.
	 */
	@Override
	public void initIntentData(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Every case follows the same steps: create the fragment, attach the activity's bundle, then
	 * put it in the single container view. A code that matches no case creates nothing, and the
	 * container is left as it was. To add a screen, add a case with a new constant and follow the
	 * same steps.
	 */
	private void replaceFragmentByMode(int code) {
		Fragment fragment = null;
		switch (code) {
		// Each case label must be a compile-time constant in Constants, and no two may share a
		// value, or the switch will not compile.
		case Constants.proxy_movie_reward_detail:
			fragment = new RewardDeitalFragment();
			// Arguments are attached before replaceFragment, so the fragment can read its data
			// from getArguments once it is added. The bundle still holds the intent_mode entry
			// along with the screen's own data.
			fragment.setArguments(bundle);
			// All cases pass the same container id and the same false flag, so each screen is
			// shown the same way.
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_upload:
			fragment = new WarksUploadFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_work_detail:
			fragment = new WorksDetailFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_my_works:
			fragment = new MyWarkMainFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_my_collect:
			fragment = new MyCollectMainFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_my_attention:
			fragment = new MyAttentionRewardFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_my_setting:
			fragment = new MovieSettingFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_my_count:
			fragment = new MovieCountFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_my_get_count:
			fragment = new WalletFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_my_get_count_success:
			fragment = new WalletSuccessFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_my_get_count_detail:
			fragment = new WalletListFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_login:
			fragment = new MovieLoginFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_regist:
			fragment = new MovieRegistFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_mine_info:
			fragment = new MovieInformationFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_search:
			fragment = new SearchHotFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_sort_list:
			fragment = new SortMovieListFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_about:
			fragment = new AboutMeFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_regist_by_other:
			fragment = new MovieRegistByOtherFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_regist_protocol:
			fragment = new PublicWebFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_callback:
			fragment = new MovieFeedbackFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_about_tips:
			fragment = new MovieAboutTipsFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_about_list:
			fragment = new AboutMovieFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_reset_pw:
			fragment = new MovieResetPassWordFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_attention_list:
			fragment = new IAttentionListFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_script_upload:
			fragment = new StriptUploadFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_movie_upload:
			fragment = new MovieUploadFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.proxy_movie_music_upload:
			fragment = new MusicUploadFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		// Unlike most cases, this one also records the fragment in current before it is added,
		// because onKeyDown checks its type with instanceof.
		case Constants.proxy_movie_music_detail:
			fragment = new MusicDetailFragment();
			// key events are forwarded to this fragment
			current = fragment;
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MOVIE_MUSIC_ALL_LSIT:
			fragment = new MusicAllListFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MOVIE_MUSIC_RECENT:
			fragment = new HeardMusicDialogFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		// The second of the two cases that set current; here onKeyDown casts it to
		// MovieScriptNewFragment.
		case Constants.PROXY_MOVIE_SCRIPT_RECENT:
			fragment = new MovieScriptNewFragment();
			// key events are forwarded to this fragment
			current = fragment;
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MOVIE_INFO_LIST:
			fragment = new StrangeInfoMoreFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MOVIE_PUSH_MESSAGE:
			fragment = new MovieMessageFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MOVIE_REWARD:
			fragment = new MyRewardMainFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MY_SCRIPT:
			fragment = new MyScriptListNewFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MY_MUSIC:
			fragment = new MyMusicListNewFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MY_MVOE:
			fragment = new MyWorksListNewFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		case Constants.PROXY_MY_MESSAGE_DETAIL:
			fragment = new MessageDetailFragment();
			fragment.setArguments(bundle);
			replaceFragment(R.id.activity_container, fragment, false);
			break;
		}
	}

	/**
	 * Forwards results so the social-login SDK can finish a single sign-on flow that was started
	 * from one of the hosted fragments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calls the base handling first, so the activity's own result processing runs no matter
		// what the SSO lookup finds.
		super.onActivityResult(requestCode, resultCode, data);
		// ShareManager.loginController is shared static state, and its config maps request codes
		// to SSO handlers. The request code of this result picks the handler.
		UMSsoHandler ssoHandler = ShareManager.loginController.getConfig()
				.getSsoHandler(requestCode);
		// With no handler for this request code, the result gets only the base handling above.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * When current holds one of the two key-aware fragments, that fragment sees the key first. A
	 * true result from the fragment lets the normal activity handling run. A false result makes
	 * this method return false and skips that handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// No tracked fragment, so the key goes straight to the base class; this covers every mode
		// other than the two that set current.
		if (current == null) {
			return super.onKeyDown(keyCode, event);
		} else if (current instanceof MovieScriptNewFragment) {
			// For example, if back is pressed while the script screen is shown and the fragment
			// returns false, this returns false and super.onKeyDown is never called.
			if(((MovieScriptNewFragment) current).onKeyDown(keyCode,event))
				return super.onKeyDown(keyCode, event);
			else
				return false;
		}else if(current instanceof MusicDetailFragment){
			// Same rule as the script screen: the fragment's true lets the base class handle the
			// key, and false stops it here with a false result.
			if(((MusicDetailFragment)current).onKeyDown(keyCode,event))
				return super.onKeyDown(keyCode, event);
			else
				return false;
		}
		else {
			// Reached only if current holds a type not checked above. The replaceFragmentByMode
			// cases set current to no other type.
			return super.onKeyDown(keyCode, event);
		}
	}

}
