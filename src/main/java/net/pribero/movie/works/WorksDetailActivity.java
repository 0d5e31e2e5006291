/*
 * Shows either the work detail fragment or the movie report fragment, chosen by the mode int in
 * the intent bundle. initIntentData stores the bundle, and addContainer needs it to run first.
 * Activity results go to the social SDK's SSO handler, and key presses pass through the detail
 * fragment first.
 */
package net.pribero.movie.works;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.umeng.socialize.sso.UMSsoHandler;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.BaseActivity;
import net.pribero.movie.other.MovieReportFragment;
import net.pribero.util.ShareManager;

public class WorksDetailActivity extends BaseActivity {

    private Bundle bundle;
    private Fragment current;

    @Override
    public void addContainer() {
        // Throws if initIntentData has not stored a bundle before addContainer runs.
        if (bundle == null) {
            throw new NullPointerException("bundle cannot be NULL");
        }
        int code = bundle.getInt(Constants.intent_mode);
        replaceFragmentByMode(code);
    }

    @Override
    public void initIntentData(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Both fragments get the whole bundle as arguments. Only the detail fragment is kept in
     * current, so key handling consults it alone; any other mode adds no fragment.
     */
    private void replaceFragmentByMode(int code) {
        switch (code) {
            case Constants.proxy_movie_work_detail:
                WorksDetailFragment worksDetailFragment = new WorksDetailFragment();
                worksDetailFragment.setArguments(bundle);
                current = worksDetailFragment;
                replaceFragment(R.id.activity_container, worksDetailFragment, false);
                break;
            case Constants.proxy_movie_report:
                MovieReportFragment movieReportFragment = new MovieReportFragment();
                movieReportFragment.setArguments(bundle);
                replaceFragment(R.id.activity_container, movieReportFragment, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler is looked up by request code, so results of a social-login authorization
        // get completed here.
        UMSsoHandler ssohandler = ShareManager.mController.getConfig().getSsoHandler(requestCode);
        if (ssohandler != null) {
            ssohandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean exit;
        if (current == null) {
            exit = super.onKeyDown(keyCode, event);
        } else if (current instanceof WorksDetailFragment) {
            // If the detail fragment returns false, the key is not passed on to the activity's
            // default handling, and false is returned.
            exit = ((WorksDetailFragment) current).onKeyDown(keyCode, event);
            if (exit) {
                exit = super.onKeyDown(keyCode, event);
            }
        } else {
            exit = super.onKeyDown(keyCode, event);
        }
        return exit;
    }
}
