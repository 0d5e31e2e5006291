// Stand-in for the BmobPro file SDK, written for this project.
// The file service's configuration (its cache directory name).
package com.bmob;

import android.content.Context;

public class BmobConfiguration {

    final String externalCacheDir;

    private BmobConfiguration(String externalCacheDir) {
        this.externalCacheDir = externalCacheDir;
    }

    public static class Builder {

        private String externalCacheDir;

        public Builder(Context context) {
        }

        public Builder customExternalCacheDir(String dir) {
            this.externalCacheDir = dir;
            return this;
        }

        public BmobConfiguration build() {
            return new BmobConfiguration(externalCacheDir);
        }
    }
}
