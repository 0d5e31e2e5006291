// Stand-in written for this project for the Vitamio player's LibsChecker. The stand-in player
// (HunterVideo) needs no native libraries, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
