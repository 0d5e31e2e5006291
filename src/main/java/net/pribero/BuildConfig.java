package net.pribero;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.pribero";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "moviehunter_360";
    public static final int VERSION_CODE = 348;
    public static final String VERSION_NAME = "3.2.2";
}
