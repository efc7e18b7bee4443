/*
 * Holds per-layer render state: source size, view and buffer size, scale mode, and the filter,
 * animation and effect chains applied to the layer's texture. Filters change by queueing into
 * pending lists under a shared lock, and processFilters applies the queued removals and additions
 * before running filters, animations and effects in turn. refreshFilters sends the result through
 * a FrameRenderer2 that is rebuilt when the source size changes, and refreshBuffer draws the final
 * texture into a RenderTarget sized to the buffer. setViewport must run before initRender, because
 * initRender calls into the renderer that setViewport creates.
 */
package com.lansosdk.box;

import android.content.Context;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseLayer2
{
	private Context context;

	private int bufferWidth, bufferHeight;
	private int width, height;
	private int viewWidth, viewHeight;
	private float anchorX;
	private float anchorY;

	private RenderTarget renderTarget;
	private int textureId;
	private FrameRenderer2 renderer;

	private long startTimeUs;
	private long endTimeUs;

	private float layerWidth;
	private float layerHeight;
	private float transformX;
	private float transformY;
	private float rotation;
	private LSOScaleType scaleType = LSOScaleType.NONE;

	private boolean needsRebuild = false;

	private String label = null;
	private String sourcePath = null;

	private AtomicInteger counter = new AtomicInteger(0);
	private long lastUpdateUs = 0L;
	private long offsetUs = 0L;
	private long lastOffsetUs = 0L;
	private AtomicBoolean updated = new AtomicBoolean(false);
	private int index = 0;

	private AtomicBoolean filtersDirty = new AtomicBoolean(false);
	private AtomicBoolean visible = new AtomicBoolean(true);
	private AtomicBoolean rendering = new AtomicBoolean(false);
	private AtomicBoolean initialized = new AtomicBoolean(false);

	private Callback callback = null;
	private int layerType;
	private AtomicBoolean pendingRelease = new AtomicBoolean(false);

	private float opacity = 0f;
	private float fitWidth;
	private float fitHeight;

	private LSOLayerPosition position = LSOLayerPosition.NONE;

	private boolean dirty = false;
	private boolean disabled = false;

	private float scaleX = 1f;
	private float scaleY = 1f;
	private float scaleZ = 1f;

	private float skewX = 1f;
	private float skewY = 1f;
	private float translateX = 1f;
	private float translateY = 1f;
	private float translateZ = 1f;
	private float zOffset = 0f;

	/**
	 * Guards the pending and active filter lists, animations and effects; processFilters,
	 * addFilter and release all hold it.
	 */
	private Object lock = new Object();
	/**
	 * Staging queues filled by addFilter and drained by the next processFilters; FilterRenderer
	 * objects are created in addFilter but destroyed only in processFilters or release.
	 */
	private List<FilterRenderer> pendingAdd = new ArrayList<FilterRenderer>();
	private List<FilterRenderer> pendingRemove = new ArrayList<FilterRenderer>();
	private List<FilterRenderer> activeFilters = new ArrayList<FilterRenderer>();

	private List<LSOEffect> effects = new ArrayList<LSOEffect>();
	private List<LSOAnimation> animations = new ArrayList<LSOAnimation>();
	private LSOAnimation inAnimation = null;
	private LSOAnimation outAnimation = null;
	private PlaybackTimer playbackTimer = null;
	private AtomicBoolean dirtyFlag = new AtomicBoolean(false);

	protected BaseLayer2(Context context, int layerType)
	{
		this.context = context;
		this.layerType = layerType;
		this.renderTarget = new RenderTarget();
	}

	// 先删除, 再添加滤镜, 然后依次绘制滤镜、动画和特效
	protected int processFilters(int textureId)
	{
		// Each stage takes the previous texture id and returns the next. With two active filters
		// and one effect, the input passes filter one, then filter two, then the effect, and the
		// effect's output is returned; with every list empty the input id comes back unchanged.
		synchronized (lock)
		{
			if (pendingRemove.size() > 0)
			{
				for (FilterRenderer renderer : pendingRemove)
				{
					if (activeFilters.contains(renderer))
					{
						activeFilters.remove(renderer);
					}
					renderer.destroy();
				}
				pendingRemove.clear();
			}

			if (pendingAdd.size() > 0)
			{
				for (FilterRenderer renderer : pendingAdd)
				{
					if (!activeFilters.contains(renderer))
					{
						activeFilters.add(renderer);
					}
				}
				pendingAdd.clear();
			}

			if (activeFilters.size() > 0)
			{
				for (FilterRenderer renderer : activeFilters)
				{
					// Filters render at the source width and height, not the view size, and every
					// chain is given a time of 0.
					textureId = renderer.renderFilter(width, height, textureId, 0L);
				}
			}

			if (animations != null && animations.size() > 0)
			{
				// Walking backwards lets entries flagged for reset be released and removed without
				// skipping the element after them, and before the render pass uses the list.
				for (int i = animations.size() - 1; i >= 0; i--)
				{
					LSOAnimation animation = animations.get(i);
					if (animation.isResetRequested())
					{
						animation.releaseResources();
						animations.remove(animation);
					}
				}

				for (LSOAnimation animation : animations)
				{
					textureId = animation.renderFrame(width, height, textureId, 0L);
				}
			}

			if (effects != null && effects.size() > 0)
			{
				for (int i = effects.size() - 1; i >= 0; i--)
				{
					LSOEffect effect = effects.get(i);
					if (effect.isResetRequested())
					{
						effect.releaseResources();
						effects.remove(effect);
					}
				}

				for (LSOEffect effect : effects)
				{
					textureId = effect.renderFrame(width, height, textureId, 0L);
				}
			}
		}
		return textureId;
	}

	public final void markUpdated()
	{
		updated.set(true);
	}

	public final void setPosition(float x, float y)
	{
		// x and y become the renderer's size and the layer and transform sizes, but only once a
		// renderer exists; scale type returns to NONE so refreshFilters will not reapply a fit
		// mode over them.
		scaleType = LSOScaleType.NONE;
		if (renderer != null)
		{
			renderer.setSize(x, y);
			layerWidth = x;
			layerHeight = y;
			transformX = x;
			transformY = y;
		}
	}

	protected final void setTextureId(int textureId)
	{
		this.textureId = textureId;
	}

	protected final void setSize(int width, int height)
	{
		// FrameRenderer2 is built for a fixed source size, so a new size forces a rebuild at the
		// next refreshFilters.
		this.needsRebuild = true;
		this.width = width;
		this.height = height;
		this.transformX = width;
		this.transformY = height;
	}

	protected final void setViewport(int viewWidth, int viewHeight, int bufferWidth, int bufferHeight)
	{
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// The anchor is the view centre; for example, a 720 by 1280 view gives 360 and 640.
		this.anchorX = viewWidth / 2f;
		this.anchorY = viewHeight / 2f;
		this.bufferWidth = bufferWidth;
		this.bufferHeight = bufferHeight;
		// Only the first call creates the renderer; later view-size changes reach it through
		// onResize in refreshFilters.
		if (renderer == null)
		{
			renderer = new FrameRenderer2(width, height, viewWidth, viewHeight);
		}
	}

	public final void addFilter(LanSongFilter filter)
	{
		// Replaces rather than appends: every active and queued filter moves to pendingRemove, so
		// passing null clears all filters at the next processFilters.
		synchronized (lock)
		{
			if (activeFilters.size() > 0)
			{
				pendingRemove.addAll(activeFilters);
				activeFilters.clear();
			}
			if (pendingAdd.size() > 0)
			{
				pendingRemove.addAll(pendingAdd);
				pendingAdd.clear();
			}
			if (filter != null)
			{
				// A blur filter becomes two FilterRenderer passes, built from its two blur-time
				// filters, which then run back to back.
				if (filter instanceof LanSongBlurFilter)
				{
					LanSongBlurFilter blurFilter = (LanSongBlurFilter)filter;
					pendingAdd.add(new FilterRenderer(context, blurFilter.getBlurTime1()));
					pendingAdd.add(new FilterRenderer(context, blurFilter.getBlurTime2()));
				} else
					pendingAdd.add(new FilterRenderer(context, filter));
			}
		}
	}

	public final void setScaleType(LSOScaleType scaleType)
	{
		this.scaleType = scaleType;

		SizeF size;
		// VIDEO_SCALE_TYPE and CROP_FILL_COMPOSITION get the display size from MediaUtils using
		// the source and view sizes. FILL_COMPOSITION stretches to the view, so a 1920 by 1080
		// source in a 720 by 1280 view becomes 720 by 1280, and any other mode keeps the source
		// size.
		if (scaleType == LSOScaleType.VIDEO_SCALE_TYPE)
		{
			size = MediaUtils.computeSampleSize(width, height, viewWidth, viewHeight);
		} else if (scaleType == LSOScaleType.CROP_FILL_COMPOSITION)
		{
			size = MediaUtils.fitSizeChecked(width, height, viewWidth, viewHeight);
		} else if (scaleType == LSOScaleType.FILL_COMPOSITION)
		{
			size = new SizeF(viewWidth, viewHeight);
		} else
		{
			size = new SizeF(width, height);
		}
		fitWidth = size.width;
		fitHeight = size.height;
		layerWidth = size.width;
		layerHeight = size.height;
		transformX = size.width;
		transformY = size.height;

		// With no renderer yet, the fitted size is only stored; refreshFilters calls this method
		// again after it builds a renderer.
		if (renderer != null)
		{
			renderer.setSize(size.width, size.height);
		}
	}

	protected final void setSource(String sourcePath, int width, int height, long targetOffsetUs)
	{
		// A width of zero means no source was set before, so the first call does not force a
		// rebuild and later calls do.
		if (this.width != 0)
		{
			needsRebuild = true;
		}
		this.sourcePath = sourcePath;
		this.width = width;
		this.height = height;
		this.lastOffsetUs = targetOffsetUs;
		layerWidth = width;
		layerHeight = height;
		rotation = 0f;
		this.startTimeUs = targetOffsetUs;
	}

	protected int initRender()
	{
		// Repeat calls do nothing until release clears the flag; the method returns 0 on every
		// path.
		if (initialized.get())
		{
			return 0;
		}
		initialized.set(true);
		renderer.resetFilter();

		this.renderTarget.updateSize(this.bufferWidth, this.bufferHeight);
		return 0;
	}

	protected void refreshFilters()
	{
		// The chains run first, so the renderer receives the already filtered texture.
		textureId = processFilters(textureId);
		if (needsRebuild)
		{
			// The old renderer is released and replaced with one built for the current sizes; the
			// scale mode is then applied again because a new renderer starts at the source size.
			if (renderer != null)
			{
				renderer.release();
				renderer = null;
			}
			renderer = new FrameRenderer2(width, height, viewWidth, viewHeight);
			renderer.resetFilter();
			if (scaleType != LSOScaleType.NONE)
			{
				setScaleType(scaleType);
			}
			needsRebuild = false;
		} else if (viewWidth != renderer.getViewWidth() || viewHeight != renderer.getViewHeight())
		{
			// With only the view size changed, the renderer is resized in place and the fit is
			// recomputed for the new view.
			renderer.onResize(viewWidth, viewHeight);
			if (scaleType != LSOScaleType.NONE)
			{
				setScaleType(scaleType);
			}
		}

		this.textureId = renderer.renderFrame(this.textureId);
		// A result of -1 is only logged; the id is still stored and later drawn by refreshBuffer.
		if (this.textureId == -1)
		{
			LSOLog.e(" last filter id  is -1. error.");
		}
	}

	// 判断渲染目标的大小和buffer的大小是否一致，不一致则重新创建.
	protected final void refreshBuffer()
	{
		// A size mismatch replaces the target rather than resizing it, so a buffer-size change
		// from setViewport takes effect at the next draw.
		if (renderTarget.getWidth() != bufferWidth || renderTarget.getHeight() != bufferHeight)
		{
			renderTarget.destroy();
			renderTarget = null;
			renderTarget = new RenderTarget();
			renderTarget.updateSize(bufferWidth, bufferHeight);
		}
		renderTarget.drawFrame(this.textureId);
	}

	public final float getTransformX()
	{
		return transformX;
	}

	public final float getTransformY()
	{
		return transformY;
	}

	protected void release()
	{
		// Queued removals and active filters are destroyed; animations and effects release their
		// resources but stay in their lists.
		synchronized (lock)
		{
			for (FilterRenderer renderer : pendingRemove)
			{
				renderer.destroy();
			}
			pendingRemove.clear();

			for (FilterRenderer renderer : activeFilters)
			{
				renderer.destroy();
			}
			activeFilters.clear();

			if (animations != null && animations.size() > 0)
			{
				for (int i = animations.size() - 1; i >= 0; i--)
				{
					LSOAnimation animation = animations.get(i);
					animation.releaseResources();
				}
			}

			if (effects != null && effects.size() > 0)
			{
				for (int i = effects.size() - 1; i >= 0; i--)
				{
					LSOEffect effect = effects.get(i);
					effect.releaseResources();
				}
			}

			if (renderer != null)
			{
				renderer.release();
				renderer = null;
			}

			if (renderTarget != null)
			{
				renderTarget.destroy();
				// A fresh unsized target is left in place, so a later refreshBuffer finds a size
				// mismatch and builds one at the buffer size.
				renderTarget = new RenderTarget();
			}
		}
		// Cleared so that the next initRender runs its setup again.
		initialized.set(false);
	}

	@Override
	public String toString()
	{
		return "Layer Size: " + layerWidth + " x " + layerHeight + "\n" + " position:" + anchorX + " x " + anchorY;
	}
}
