/*
 * Keeps a list of activities in the order they were added, so that all of them can be finished at
 * once. addTask appends non-null activities, destroy removes the first equal entry, and cleanAll
 * finishes each activity and then empties the list.
 */
package com.zc.shortvideo.helper.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TaskStackHelper
{
	
    private List<Activity> activityTaskStacks = null;

    public TaskStackHelper()
    {
    	activityTaskStacks = new ArrayList<Activity>();
    }
		
	/** 添加Task*/
	public void addTask(Activity activity)
	{
	    if ((null != activityTaskStacks) && (activity != null))
	    {
	    	// Duplicates are not checked, so an activity added twice is held twice.
	    	activityTaskStacks.add(activity);
	    }
	}

    /** 移除Task*/
    public void destroy(Activity activity)
    {
        if ((null != activityTaskStacks) && (activity != null))
        {
            activityTaskStacks.remove(activity);
        }
    }

	/** 结束并清空所有Task*/
	public void cleanAll()
	{
		if(null != activityTaskStacks && activityTaskStacks.size() > 0)
		{
			for (int i = 0; i < activityTaskStacks.size(); i++)
			{
				Activity task = activityTaskStacks.get(i);
				if (task != null)
				{
					task.finish();
				}
			}
			activityTaskStacks.clear();
		}
	}
}
