// Stand-in for the PictureSelector (v2) library's PictureConfig (library not served in this API):
// the picker's request code and the result extra's key.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
