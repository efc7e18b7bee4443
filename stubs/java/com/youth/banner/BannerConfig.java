// Stand-in for the Banner (v1) library's BannerConfig, which no registry serves in the API the app
// uses: the indicator styles of the stand-in Banner.
package com.youth.banner;

/**
 * Holds only two of the library's indicator styles.
 */
public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
}
