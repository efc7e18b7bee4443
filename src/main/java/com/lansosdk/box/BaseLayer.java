/*
 * Abstract layer state for a composition: size and position, source size and duration, start time
 * and play window, visibility, and a transform with a filter chain. Subclasses set it up with
 * setSize and setSource. Each frame, updateTime and isActive decide whether the layer shows.
 * onDraw then runs the filters and the transform on the texture given by setFrameIndex, and
 * onRenderFrame draws the result. Filter lists change only under lock and are applied at the next
 * draw.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  图层的抽象基类
 */
public abstract class BaseLayer {
  /**
   * These are the only two values visibility ever holds; setVisibility maps any other value to
   * VISIBLE.
   */
  private static final int VISIBLE = 0;
  private static final int INVISIBLE = 4;

  protected boolean disabled = false;// 此图层是否无效

  private String name = null;//图层名字，可以为 null
  private String sourcePath = null;// 图层的文件名

  private AtomicInteger visibility = new AtomicInteger(VISIBLE);
  protected int width;// 当前图层在合成中的尺寸
  protected int height;
  protected long currentTime = 0;// 正在合成中的时间
  /**
   * Holds the texture to draw. onDraw replaces it with the filter and transform output, so it
   * holds the final texture when onRenderFrame runs.
   */
  private int frameIndex;// 图层显示内容的纹理id

  /**
   * Size given to the renderer in initRender; set through setBufferSize.
   */
  private int bufferWidth;

  private int bufferHeight;

  protected int sourceWidth;// 当前图层的原始尺寸
  protected int sourceHeight;
  protected long sourceDuration;

  private long durationUs;// 图层设置的持续时间值.
  /**
   * setSource lowers this to the source duration, and isActive uses it to end a non-looping layer.
   */
  protected long maxDuration = Long.MAX_VALUE;// 图层播放最大时长

  private LayerTransform transform;
  private float layerWidth;
  private float layerHeight;
  private float posX;
  private float posY;
  private long startTime = 0;
  private long endTime = 0;
  private long initialTime = 0;
  private long lastTime = 0;

  private AtomicBoolean looping = new AtomicBoolean(false);

  /**
   * While set, setOpacity is ignored; resume clears it.
   */
  private AtomicBoolean transformLocked = new AtomicBoolean(false);

  private RenderTarget renderer;// 渲染器，最后在设定的纹理上绘制图形用

  private AtomicBoolean drawEnabled = new AtomicBoolean(true);

  private AtomicBoolean released = new AtomicBoolean(false);
  /**
   * Lets initRender run only once; onReset clears it.
   */
  private AtomicBoolean prepared = new AtomicBoolean(false);

  /**
   * True while the last isActive check found the layer shown, so that onEnd fires once on the
   * switch to hidden.
   */
  private AtomicBoolean playing = new AtomicBoolean(false);// 是否播放中

  private float scaleX;
  private float scaleY;
  private float anchorX;
  private float anchorY;
  private float rotation;
  private LSOLayerPosition position = LSOLayerPosition.NONE;

  /**
   * setPosition sets this so the following setPositionXY keeps the preset; a direct setPositionXY
   * call resets position to NONE.
   */
  private boolean positionSet = false;// 位置是否被设置过，默认没有
  private boolean paused = false;// 是否暂停播放了
  private int layerType;// 当前图层类型

  private float opacity = 1f;
  /**
   * Guards the three filter lists in applyEffects and onReset.
   */
  private Object lock = new Object();

  /**
   * Filters queued to join or leave activeEffects; both queues are drained at the start of the
   * next applyEffects.
   */
  private List<FilterRenderer> pendingAdd = new ArrayList<>();
  private List<FilterRenderer> pendingRemove = new ArrayList<>();

  private List<FilterRenderer> activeEffects = new ArrayList<>();

  private AtomicBoolean initialized = new AtomicBoolean(false);

  /**
   * When false, onDraw and onRenderFrame do nothing.
   */
  private boolean enabled = true;// 控制是否绘制

  protected BaseLayer(int layerType) {
    this.layerType = layerType;
    renderer = new RenderTarget();
  }

  // 只接受可见或不可见, 其他值都按可见处理
  private void setVisibility(int visible) {
    if (visible == VISIBLE || visible == INVISIBLE) {
      this.visibility.set(visible);
    } else {
      this.visibility.set(VISIBLE);
    }
  }

  
  /**
   * Runs the active filters in list order, each taking the previous output texture, and returns
   * the last one. With no active filter it returns the input texture. Time is relative to the
   * layer start: currentTime 3,000,000 with startTime 1,000,000 gives 2,000,000 us.
   */
  private int applyEffects(int srcTextureId) {
      long time = currentTime - startTime;// 图层内的相对时间
      synchronized (lock) {
          // Removals are applied before additions, and each queued filter is destroyed even if it
          // was never active.
          if (pendingRemove.size() > 0) {
              for (FilterRenderer filter : pendingRemove) {
                  if (activeEffects.contains(filter)) activeEffects.remove(filter);
                  filter.destroy();
              }
              pendingRemove.clear();
          }
          if (pendingAdd.size() > 0) {
              for (FilterRenderer filter : pendingAdd) {
                  // A filter that is already active is not added twice.
                  if (!activeEffects.contains(filter)) activeEffects.add(filter);
              }
              pendingAdd.clear();
          }

          if (activeEffects.size() > 0) {
              for (FilterRenderer filter : activeEffects) {
                  // Every filter renders at the source size, not at the displayed size.
                  srcTextureId = filter.renderFilter(sourceWidth, sourceHeight, srcTextureId, time);
              }
          }
      }
      return srcTextureId;
  }


  /***
   * 初始化变换和渲染器的尺寸, 只执行一次, 直到 onReset 后才会再次执行.
   */
  protected int initRender() {
      // Later calls return at once until onReset clears prepared. transform must already exist, so
      // setSource has to run first.
      if (prepared.get()){
          return 0;
      }

      prepared.set(true);

      transform.setCompositionSize(width, height);

      renderer.updateSize(bufferWidth,bufferHeight);

      return 0;
  }

  /**
   * rotation: degree
   */
  public final void setRotation(float rotation) {
      // The angle is brought into [0, 360) for the transform: 725 becomes 5 and -90 becomes 270.
      // The rotation field keeps the raw value. Nothing changes before setSource creates the
      // transform.
      float rot = rotation;

      while (rot >= 360.0f) {
          rot -= 360.0f;
      }
      while (rot < 0.0f) {
          rot += 360.0f;
      }
      if (this.transform != null) {
          this.rotation = rotation;
          transform.setRotation(rot);
      }
  }

  /**
   * 设置图层显示的宽高
   */
  public final void setAnchor(float x, float y) {
    if (this.transform != null) {
        // x and y are the displayed width and height. layerWidth and layerHeight feed the edge
        // math in setPosition.
        transform.setScaledSize(x, y);
        this.layerWidth = x;
        this.layerHeight = y;
        anchorX = x;
        anchorY = y;
    }
  }

  /***
   * 此函数用于子类更改图层在窗口内的显示内容的纹理ID.
   * 
   * @param textureId
   */
  protected final void setFrameIndex(int textureId) {
    this.frameIndex = textureId;
  }

  /***
   * 设置buffer的大小。
   */
  protected final void setBufferSize(int width,int height) {
    this.bufferWidth=width;
    this.bufferHeight = height;
  }

  /***
   * 
   * @param width
   * @param height
   * @param duration ,us
   */
    protected final void setSize(int width, int height, long duration) {
        this.width = width;
        this.height = height;
        // Position defaults to the composition centre, so 1280x720 gives 640, 360. Only the fields
        // change; the transform is not moved.
        posX = width / 2.0f;
        posY = height / 2.0f;
        this.durationUs = duration;
    }

  
    /**
     * 按预设的位置摆放图层; 不在预设位置中的值, 不改变图层的坐标.
     */
    public final void setPosition(LSOLayerPosition pos) {
        float xPos;
        float yPos;
        positionSet = true;
        position = pos;
        // Presets line up the layer's edges with the composition's, using layerWidth and
        // layerHeight. In 1280x720, a 400x200 layer at RIGHT_BOTTOM is centred at 1080, 620.
        if (pos == LSOLayerPosition.LEFT_TOP) {
            xPos = layerWidth / 2;
            yPos = layerHeight / 2;
        } else if (pos == LSOLayerPosition.LEFT_BOTTOM) {
            xPos = layerWidth / 2;
            yPos = height - layerHeight / 2;
     
        } else if (pos == LSOLayerPosition.RIGHT_TOP) {
            xPos = width - layerWidth / 2;
            yPos = layerHeight / 2;
        } else if (pos == LSOLayerPosition.RIGHT_BOTTOM) {
            xPos = width - layerWidth / 2;
            yPos = height - layerHeight / 2;
        } else if (pos == LSOLayerPosition.LEFT) {
            xPos = layerWidth / 2;
            yPos = height / 2.0f;
        } else if (pos == LSOLayerPosition.RIGHT) {
            xPos = width - layerWidth / 2;
            yPos = height / 2.0f;
        } else if (pos == LSOLayerPosition.TOP) {
            xPos = width / 2.0f;
            yPos = layerHeight / 2;
        } else if (pos == LSOLayerPosition.BOTTOM) {
            xPos = width / 2.0f;
            yPos = height - layerHeight / 2;
        } else if (pos == LSOLayerPosition.CENTER) {
            xPos = width / 2.0f;
            yPos = height / 2.0f;
        } else {
            return;
        }
        // positionSet is true here, so setPositionXY keeps the preset in position.
        setPositionXY(xPos, yPos);
    }
  
    /**
     * 设置缩放类型
     * 
     * @param type
     */
    public final void setScaleType(LSOScaleType type) {
        SizeF result;
        if (type == LSOScaleType.VIDEO_SCALE_TYPE) {
            result = MediaUtils.computeSampleSize(sourceWidth, sourceHeight, width, height);
        } else if (type == LSOScaleType.CROP_FILL_COMPOSITION) {
            result = MediaUtils.fitSizeChecked(sourceWidth, sourceHeight, width, height);
        } else if (type == LSOScaleType.FILL_COMPOSITION) {
            // FILL_COMPOSITION stretches to the composition size whatever the source aspect ratio.
            result = new SizeF(width, height);
        } else {
            // Any other type, null included, keeps the source size.
            result = new SizeF(sourceWidth, sourceHeight);
        }

        scaleX = result.width;
        scaleY = result.height;

        // The chosen size becomes the displayed size through setAnchor, which does nothing before
        // the transform exists.
        setAnchor(result.width, result.height);// 设置填充区域。
    }

  /**
   * path: source path
   * 
   * @param path
   */
  protected final void setSource(String path, int width, int height, long duration) {
    this.sourcePath = path;
    this.sourceWidth = width;
    this.sourceDuration = duration;
    this.sourceHeight = height;
    
    this.initialTime = sourceDuration;
    this.layerWidth = sourceWidth;
    this.layerHeight = sourceHeight;
    rotation = 0;
    
    // Each new source resets the play window to its own duration.
    maxDuration = duration;

    // The transform is built only on the first call, from that first source size; later calls keep
    // it.
    if (this.transform == null) {
      this.transform = new LayerTransform(sourceWidth, sourceHeight);
    }

  }

  public final void setVisible(boolean visible) {
      setVisibility(visible ? VISIBLE : INVISIBLE);
  }

  /***
   * 更新图层的当前时间, 返回图层是否可见
   * 
   * @param ts
   */
  protected final boolean updateTime(long ts) {
      // The time is always stored, but only visibility decides the result; the play window is
      // checked in isActive.
      currentTime = ts;
      if (visibility.get() == VISIBLE) {
          return true;
      }
      return false;
  }


  public final void setOpacity(float opacity) {
      if (transform == null || transformLocked.get()) {
          return;
      }
      this.opacity = opacity;
      // The same factor scales all four channels, so 0.5 halves colour as well as alpha.
      transform.setRedPercent(opacity);
      transform.setGreenPercent(opacity);
      transform.setBluePercent(opacity);
      transform.setAlphaPercent(opacity);
  }

    

    /**
     * 以像素设置图层中心点的位置, y 从上往下
     */
    public final void setPositionXY(float x, float y) {
        posX = x;
        posY = y;

        if (!positionSet) {
            position = LSOLayerPosition.NONE;
        }
        positionSet = false;

        float xPos = x;
        // The transform's y axis points up, so y is flipped: in a 720-high composition, y = 100
        // becomes 620. transform is used unchecked, so setSource must run first.
        float yPos = height - y;
        transform.setPosition(xPos, yPos);
    }

  /**
   * 供子类设置自行设置自己的大小
   */
  protected final void setRendererSize(int sourceWidth, int sourceHeight) {
      renderer.initSize(sourceWidth, sourceHeight);
  }

  /**
   * 设置开始的时间, 单位us
   * 
   * @param ts
   */
  public final void setStartTime(long ts) {
      // A negative time is ignored and the previous start time is kept.
      if (ts >= 0){
          startTime = ts;
      }
  }

  public final long getStartTime() {
    return startTime;
  }

  /***
   * 判断当前图层在窗口内,是否在显示中.
   * @return
   */
  protected boolean isActive() {
      if (visibility.get() == INVISIBLE) {
          return false;
      }

      // 把超过总的有效时间的,截取为最大值.
      if (currentTime > durationUs){
          currentTime = durationUs;
      }

      // 还没到开始时间, 或者不循环且已超过最大的播放时间, 图层不在窗口中显示.
      boolean isActive = !(currentTime < startTime && startTime - currentTime >= 5000)
              && !(!looping.get() && (currentTime > (startTime + maxDuration + 5000)));

      // Both edges allow 5,000 us of slack. With startTime 2,000,000 the layer is active from
      // 1,995,001. Without looping and with maxDuration 3,000,000, it stays active up to
      // 5,005,000.
      if (isActive) {
          playing.set(true);
          return true;
      } else {
          // onEnd runs only on the change from shown to hidden, not on every hidden frame.
          if (playing.get()) {
              onEnd();
              playing.set(false);
          }
          return false;
      }
  }


  public final void enableLooping() {
      // 类型 1 和 2 是拼接图层
      if (layerType != 1
              && layerType != 2) {
          looping.set(true);
      } else {
          LSOLog.w("concat layer not support looping. (拼接图层不支持循环)");
      }
  }

  public final void resume() {
    transformLocked.set(false); // unlock transform
    if (transform != null) {
      transform.setDrawState(false, !disabled);
    }

  }

  protected abstract void render();

  protected void onStart() {
  }

  protected void onStop() {
  }

  /***
   * 此函数用于各图层在绘制前,进行处理;
   */
  protected void onDraw() {
      // Filters run before the transform, and the result goes to frameIndex for onRenderFrame to
      // draw, so onDraw must come first each frame.
      if (enabled) {
          frameIndex= applyEffects(frameIndex);
          frameIndex =transform.renderTexture(frameIndex);
      }
  }

  /***
   * 释放所有滤镜, 下次 initRender 时重新初始化.
   */
  protected void onReset() {
    synchronized (lock) {
     // Filters still queued in pendingAdd are kept and join the chain at the next applyEffects.
     for(FilterRenderer filter: pendingRemove) {
       filter.destroy();
     }
     pendingRemove.clear();
     for (FilterRenderer filter: activeEffects) {
         filter.destroy();
     }
     activeEffects.clear();
    }

    // Lets initRender run again.
    prepared.set(false);
  }
  
  protected void onRenderFrame() {
      if (enabled) {
          renderer.drawFrame(frameIndex);
      }
  }

  protected void onEnd() {
  }



  @Override
  public String toString() {
    return "Layer Size: " + layerWidth + " x " + layerHeight + "\n position:" + posX + " x " + posY;
  }

}
