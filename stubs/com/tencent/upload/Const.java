// Stand-in written for this project for the Tencent QCloud upload SDK's Const (upload kinds).
package com.tencent.upload;

public final class Const {

    private Const() {
    }

    /** Kind of upload a manager serves; the app uploads plain files only. */
    public enum FileType {
        File
    }
}
