package com.quabelia.protrain;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.quabelia.protrain";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 82;
    public static final String VERSION_NAME = "1.0.1";
    // Fields from build type: release
    public static final boolean EnableCrashlytic = true;
}
