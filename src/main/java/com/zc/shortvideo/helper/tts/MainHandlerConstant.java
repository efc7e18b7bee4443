/*
 * Integer codes that any implementing class can use without qualification.
 */
package com.zc.shortvideo.helper.tts;

public interface MainHandlerConstant {
    int PRINT = 0;

    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

    /**
     * 初始化完成
     */
    int INIT_SUCCESS = 2;
}
