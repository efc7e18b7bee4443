/*
 * Runs a texture through a list of FilterRenderers that holds one LanSongBeautyAdvanceFilter, set
 * to level 1.0 at construction. Each renderer's output texture feeds the next, and enabled can be
 * switched from another thread.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.LanSongFilter.LanSongBeautyAdvanceFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 美颜滤镜的filter.
 * @exclude 
 */
public final class  BeautyFilterChain {
	List<FilterRenderer> filters ;
	private AtomicBoolean enabled;//是否启用了美颜功能.
	private LanSongBeautyAdvanceFilter beautyFilter;
	
	public BeautyFilterChain(Context ctx){
		this.enabled = new AtomicBoolean(true);
		this.beautyFilter = new LanSongBeautyAdvanceFilter();
		this.beautyFilter.setBeautyLevel(1.0f);
		filters = new ArrayList<FilterRenderer>();
		filters.add(new FilterRenderer(ctx,this.beautyFilter));
	}
	
	protected final int applyFilters(int srcWidth, int srcHeight, int inTex, long inPTS)
	{
		// When disabled, or after release, the input texture is returned unchanged.
		if (!this.enabled.get()) {
			return inTex;
		}
		if(filters != null){
			int tex = inTex;
	        Iterator<FilterRenderer> filterIter = filters.iterator();
	        while (filterIter.hasNext())
	        {
	        	FilterRenderer filter = filterIter.next();
	        	tex = filter.renderFilter(srcWidth, srcHeight, tex, inPTS);
	        }
	        return tex;
		}else{
			return inTex;
		}
	}
	/**
	 * 不使能美颜滤镜.
	 */
	public void disable(){
		this.enabled.set(false);
	}
	
	/**
	 * Setting any level turns the chain back on after disable().
	 */
	public void setBeautyLevel(float level){
		if(this.beautyFilter!=null){
			this.enabled.set(true);
			this.beautyFilter.setBeautyLevel(level);
		}
	}
	/**
	 * Destroys each renderer and nulls the list; from then on applyFilters returns inTex whatever
	 * level is set.
	 */
	public void release(){
		if(filters!=null){
			for(FilterRenderer f:filters){
				f.destroy();
			}
			filters.clear();
			filters = null;
		}
	}
}
