/*
 * Holds a single string key constant and has no behavior.
 */
package com.zc.shortvideo.helper.utils;

public class SPExtraManager {
    
   
    /**
     * 第一次完成任务
     */
    public static final String IsFirstTaskDoneShow = "is_firts_task_done_show";

}
