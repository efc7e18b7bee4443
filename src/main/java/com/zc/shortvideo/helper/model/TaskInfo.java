/*
 * One task with its type, done flag, count against max, reward, state and display text; the type
 * constants run from 100 to 104.
 */
package com.zc.shortvideo.helper.model;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    public static final int task_sign_double = 100;
    public static final int task_lottery = 101;
    public static final int task_lottery_box = 102;
    public static final int task_h5 = 103;
    public static final int task_watch_reward_video = 104;
    /**
     * Equals task_watch_reward_video, the highest type, so a check of task_type up to task_max
     * covers all five types.
     */
    public static final int task_max = 104;

    public boolean done;
    public String countDown;
    public int task_type;
    public int count;
    public int max;
    public String url;
    public int icon;
    public String task_name;
    public String task_desc;
    public int reward;
    public int state;
    public String action;
}
