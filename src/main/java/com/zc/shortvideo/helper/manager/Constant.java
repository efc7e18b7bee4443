/*
 * Shared constants: request and result codes, handler message ids, menu ids with matching string
 * keys, layer type codes, audio kinds and timing limits. Among these files, only PERBITMAP_SIZE is
 * read, by ConnectLayer.getThumbnailsWidth.
 */
package com.zc.shortvideo.helper.manager;

public class Constant {

    /**
     * Request codes in the range 1997 to 2005, all distinct.
     */
    public static final int PIP_CODE = 1999;
    public static final int DEFAULT_CODE = 1998;
    public static final int VIDEO_CODE = 1997;
    public static final int WATERMARK_CODE = 2000;
    public static final int BACKGROUND_CODE = 2002;
    public static final int AUDIO_EXTRA_CODE = 2003;
    public static final int AUDIO_SELECTOR_CODE = 2004;
    public static final int NO_SELECTED_CODE = 2005;

    public static final int RESULT_OK = 1666 ;

    public static final int MSG_DELAY = 103 ;


    /**
     * Menu ids 1 to 6, each of which matches by name a *_SUBMENU_TYPE string key below.
     */
    public static final int EFFECT = 6 ;
    public static final int SUBTITLE = 5;
    public static final int SUBTITLE_LIST = 4;
    public static final int AUDIO = 3;
    public static final int WATERMARK = 2;
    public static final int STICKER = 1;

    public static final String STICKER_SUBMENU_TYPE = "sticker";
    public static final String WATERMARK_SUBMENU_TYPE = "water_mark";
    public static final String PIP_SUBMENU_TYPE = "pip";
    public static final String SUBTITLE_SUBMENU_TYPE = "subtitle";
    public static final String SUBTITLE_LIST_SUBMENU_TYPE = "subtitle_list";
    public static final String AUDIO_SUBMENU_TYPE = "audio";
    public static final String EFFECT_SUBMENU_TYPE = "effect";
    public static final String MV_SUBMENU_TYPE = "mv";

    public static final int LSO_AUDIO = 0x3F3;


    public static final String LSO_AUDIO_MUSIC = "music" ;
    public static final String LSO_AUDIO_DUB = "dub" ;
    public static final String LSO_AUDIO_EFFECT = "audio_effect";

    /**
     * This is 3,000,000, written as a product in the same style as the transition limits.
     */
    public static final long EFFECT_MV_DURATION = 3*1000*1000 ;
    /**
     * Not final; ConnectLayer multiplies clip seconds by it, so changing it at runtime changes
     * every thumbnail width computed afterwards.
     */
    public static int PERBITMAP_SIZE = 192;

    /**
     * Consecutive hex codes, one for each layer kind.
     */
    public static final int LAYER_TYPE_BITMAP = 0x3E8;
    public static final int LAYER_TYPE_BITMAP_AND_TEXT = 0x3E9;
    public static final int LAYER_TYPE_AUDIO = 0x3EA;
    public static final int LAYER_TYPE_EFFECT = 0x3EB;
    public static final int LAYER_TYPE_MV = 0x3EC;
    public static final int LAYER_TYPE_TEXT = 0x3ED;
    public static final int LAYER_TYPE_PIP = 0x3EE;
    public static final int THUMB_SPACEY = 10;

    public static final int HANDLER_DELAYED_PAUSE = 0x834;
    public static final int HANDLER_COUNT_TIME = 0x835;

    /**
     * These bounds are 3,000,000 and 200,000; ConnectLayer's transition methods pass durations
     * through without checking them against these limits.
     */
    public static final long TRANSITION_MAX_DURATION = 3 * 1000 * 1000;
    public static final long TRANSITION_MIN_DURATION = 200 * 1000;

    public static final long BAIDU_SEARCH_IMAGE_MAX = 25;


    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_AUDIO = "audio";

    /**
     * A fixed marker string, not a file path.
     */
    public static final String PATH_NOT_VIDEO = "Is Not Video";
    public static final int MSG_INIT_RESOURCE = 102;
    public static final int MSG_UPDATE_VOICE_TEXT = 101;
}
