// Stand-in for the BmobPro file SDK, written for this project.
// Holds the file service's configuration.
package com.bmob;

import android.content.Context;

public class BmobPro {

    private static final BmobPro INSTANCE = new BmobPro();

    private BmobConfiguration config;

    public static BmobPro getInstance(Context context) {
        return INSTANCE;
    }

    public void initConfig(BmobConfiguration config) {
        this.config = config;
    }
}
