package ru.selvavio;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ru.xzive.foodplace";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "foodplace2";
    public static final int VERSION_CODE = 52;
    public static final String VERSION_NAME = "1.0";
}
