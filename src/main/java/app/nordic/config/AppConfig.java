package app.nordic.config;

/**
 * Build-time configuration constants.
 */
public final class AppConfig {

    /** True when this is a debug build. Always false for a release build. */
    public static final boolean DEBUG = false;

    /** The application id. */
    public static final String APPLICATION_ID = "com.rd.rdnordic";

    /** Name of the active build type ("release" or "debug"). */
    public static final String BUILD_TYPE = "release";
}
