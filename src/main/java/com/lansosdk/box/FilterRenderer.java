/*
 * Runs one LanSongFilter over an input texture by drawing a full-screen quad into an offscreen
 * framebuffer and returning that framebuffer's color texture. The input texture comes back
 * unchanged when there is no filter, the filter is disabled, or the frame time is outside its
 * window. The shader program is built lazily on the first render and chosen by the filter's class,
 * and the framebuffer, texture and renderbuffer are rebuilt whenever the input size changes. Page
 * curl filters draw themselves, and directional blur filters recompile when their sources change.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;

import com.lansosdk.LanSongFilter.LSOXMaskBlendFilter;
import com.lansosdk.LanSongFilter.LanSongBeautyFilter;
import com.lansosdk.LanSongFilter.LanSongBeautyWhiteFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongMaskBlendFilter;
import com.lansosdk.LanSongFilter.LanSongTransformFilter;
import com.lansosdk.box.filters.BitmapSourceFilter;
import com.lansosdk.box.filters.GreenMattingFilter;
import com.lansosdk.box.filters.ImageOverlayFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FilterRenderer
{
	/* number of vertices to draw */
	private int vertexCount;
	/* components per vertex position */
	private int positionSize;
	
	private int vertexStride;

	private int texCoordStride;

	private FloatBuffer vertexBuffer;

	private FloatBuffer texCoordBuffer;

	private Context context;

    /**
     * Quad corners as x,y pairs, ordered bottom-left, bottom-right, top-left, top-right;
     * TEXTURE_COORDS maps the same corners to the 0..1 texture range.
     */
    private static final float[] VERTEX_COORDS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] TEXTURE_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private static final FloatBuffer VERTEX_BUFFER = GlUtils2.toFloatBuffer(VERTEX_COORDS);
    private static final FloatBuffer TEXTURE_BUFFER = GlUtils2.toFloatBuffer(TEXTURE_COORDS);

    
	private int positionAttrib;
	private int texCoordAttrib;
	
	private int[] framebufferIds, textureIds, renderbufferIds;
	
	/**
	 * Prepended to custom and directional blur fragment sources so they declare mediump precision
	 * and the inputImageTexture sampler, which reads texture unit 0 unless set otherwise.
	 */
	private final String shaderHeader = "precision mediump float;\n" +
	        "uniform sampler2D inputImageTexture;\n";
	
	private int programId=-1;
	
	/**
	 * A location stays -1 when the program does not declare that uniform, and renderFilter then
	 * skips it; the values stay at 1.0 as initialized.
	 */
	private int alphaLocation=-1;
	private float alphaValue=1.0f;
	private int redLocation=-1;
	private float redValue=1.0f;
	private int greenLocation=-1;
	private float greenValue=1.0f;
	private int blueLocation=-1;
	private float blueValue=1.0f;
	
	protected LanSongFilter filter=null;
	
	private int width=-1;
	private int height=-1;

	/**
	 * filter must not be null, since usedRetain is called on it directly; the geometry is the
	 * shared quad of 8 / 2 = 4 two-component vertices.
	 */
	public FilterRenderer(Context context, LanSongFilter filter)
	{
		this.context=context;
		this.texCoordBuffer = TEXTURE_BUFFER;
		this.vertexBuffer = VERTEX_BUFFER;

		this.positionSize = 2;
		this.vertexStride = 2 * 4;
		this.vertexCount = VERTEX_COORDS.length / positionSize;
		this.texCoordStride = 2 * 4;
		
		this.filter=filter;
		this.filter.usedRetain();
	}
	
	
	
	/**
	 * 
	 * @param width 输入图像的宽度
	 * @param height  输入图像的高度	
	 * @param inputTexId  输入图像的纹理id
	 * @param currentTimeUs  当前转的时间. 
	 * 
	 * @return 返回进行特效后的纹理id号;
	 */
	protected final int  renderFilter(int width,int height,int inputTexId,long currentTimeUs){
		
		if(filter==null){// 没有滤镜, 直接输出输入的纹理
			return inputTexId;
		}
		if(filter.disableFilter){
			return inputTexId;
		}
		
		// The filter is active only while start <= currentTimeUs <= end; with a window of
		// 1,000,000 to 3,000,000 us, a frame at 500,000 us gets the input texture back.
		if((filter.getStartTimeFromLayerUs()>currentTimeUs)||(filter.getEndTimeFromLayerUs()<currentTimeUs)){
			return inputTexId;
		}
		
		if(programId==-1){
			initProgram(context);//只初始化一次.
		}
		
		// For example, a 720x1280 frame after a 1080x1920 one takes this branch, freeing and
		// reallocating all three objects at the new size.
		if((width!= this.width)|| (height!= this.height) || framebufferIds==null){
			//尺寸变化, 或者第一次进入
			 this.width = width;
			 this.height = height;
			 
			//释放fbo相关;
			this.releaseFramebuffers();

			final int w = this.width;
			final int h = this.height;

			final int[] framebuffers = this.framebufferIds;
			if (framebuffers != null) {
				GlWrapper.glDeleteFramebuffers(1, framebuffers, 0);
				this.framebufferIds = null;
			}

			final int[] textures = this.textureIds;
			if (textures != null) {
				GlWrapper.glDeleteTextures(1, textures);
				this.textureIds = null;
			}
			// Renderbuffer 用于替代FBO堆栈中的图像，做为渲染，读取和复制操作的目标，
			//常用来用深度值（Depth）和模板值（Stencil）渲染操作，也常用来作为颜色值的渲染对象。
			final int[] renderbuffers = this.renderbufferIds;
			if (renderbuffers != null) {
				GlWrapper.glDeleteRenderbuffers(1, renderbuffers, 0);
				this.renderbufferIds = null;
			}

			// Generate framebuffer
			final int[] framebufferObject = new int[1];
			this.framebufferIds = framebufferObject;
			// Generate texture
			final int[] textureObject = new int[1];
			this.textureIds = textureObject;
			// Generate renderbuffer
			final int[] renderbufferObject = new int[1];
			this.renderbufferIds = renderbufferObject;
			// Create a framebuffer
			GlWrapper.glGenFramebuffers(framebufferObject, 0);
			//create a renderbuffer
			GlWrapper.glGenRenderbuffers(renderbufferObject);
			//create 2D texture
			GlWrapper.glGenTextures(1, textureObject, 0);
			//Bind the framebuffer
			GlWrapper.glBindFramebuffer(framebufferObject[0]);
			//active & bind texture
			GlWrapper.glActiveTexture(GLES20.GL_TEXTURE0);
			GlWrapper.glBindTexture(GLES20.GL_TEXTURE_2D, textureObject[0]);
		
			//Set RGBA color buffer....
			GlWrapper.glTexImage2D(GLES20.GL_RGBA, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
			
			GlHelper.setupFramebuffer(w, h, textureObject[0],renderbufferObject[0]);
		}
	
		GlHelper.bindFramebuffer(this.framebufferIds[0]);// bind FBO.
		GlHelper.setViewport(this.width,this.height);
	
		FloatBuffer vertexBuffer=VERTEX_BUFFER;
		
		// Odd indexes of the xyxy array are y, so they are scaled by height/width: for a 1280x720
		// output the ratio is 0.5625 and y corners of ±1 become ±0.5625. A new direct buffer is
		// built for this on every frame.
		if(filter!=null && filter instanceof LanSongTransformFilter){
			
			float[] vertexData = new float[8]; //顶点坐标, 范围在[-1,1]
			vertexBuffer.position(0);
			vertexBuffer.get(vertexData);
			//xyxy
			
			final float layerHeight = this.height;
			final float layerWidth = this.width;
			final float ratio = layerHeight / layerWidth;
		 
			vertexData[1] *= ratio;
			vertexData[3] *= ratio;
			vertexData[5] *= ratio;
			vertexData[7] *= ratio;
			
			vertexBuffer = ByteBuffer.allocateDirect(vertexData.length* 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertexBuffer.put(vertexData).position(0);		
		}
		
		final int mKeepVertexCount=vertexCount;
		final int mKeepPositionSize=positionSize;
		final int mKeepVertexStride=vertexStride;
		final java.nio.FloatBuffer mKeepTexCoordBuffer=texCoordBuffer;
		final int   mKeepTexCoordStride=texCoordStride;
		
		LanSongFilter fr=filter;
		// A page curl filter is given its time and size and issues its own draw, so none of the
		// attribute setup below runs for it.
		if(fr!=null && fr instanceof PageCurlFilter){
			PageCurlFilter pcf=(PageCurlFilter)fr;
			pcf.onCurrentFrameTime(currentTimeUs);
			pcf.onOutputSizeChanged(this.width, this.height);
			pcf.draw();
		}else{
			
			//需要单独设置方向性的滤镜对象; 其他滤镜不需要设置.
			if ((fr!=null) && (fr instanceof DirectionalBlurFilter)) {
				DirectionalBlurFilter dbf=(DirectionalBlurFilter)fr;
				// A change rebuilds programId with the primary source as vertex shader and the
				// header plus secondary source as fragment shader; clearing the flag limits this
				// to once per change.
				if(dbf.isChanged()){
					String fragmentShader=shaderHeader+dbf.getSecondarySource();
					
					if(dbf.getPrimarySource()!=null){
						programId = GlUtils2.createProgram(dbf.getPrimarySource(), fragmentShader);	
					}

					dbf.clearChanged();
				}
			}
			
			//加入Lansongfilter不为空时，直接使用. 
			int program;
			// Other filters draw with the program they own; directional blur uses programId, and
			// if that is still -1 the framebuffer texture is returned without being drawn into.
			if((filter!=null) && (filter instanceof DirectionalBlurFilter)==false ){
				program= fr.getProgramId();
			}else{
				program=programId;
				if(program==-1){
					LSOLog.w( "open gl render error code 601");
					GlHelper.unbindFramebuffer();
					return textureIds[0];
				}
			}
			
			GlWrapper.glUseProgram(program);	
			
			if(alphaLocation!=-1){
				GlWrapper.glUniform1f(alphaLocation, alphaValue);
			}
			if(redLocation!=-1){
				GlWrapper.glUniform1f(redLocation, redValue);
			}
			if(greenLocation!=-1){
				GlWrapper.glUniform1f(greenLocation, greenValue);
			}
			if(blueLocation!=-1){
				GlWrapper.glUniform1f(blueLocation, blueValue);
			}
			
			fr=filter;
			// Runs with the filter's program already in use, so GL calls from its queued tasks
			// apply to that program.
			if(fr!=null){
				//跟Mv 有关的参数, 进行绘制任务.	
	 			fr.runLayerdingOnDrawTasks();
	 		}
			
			// The input goes on texture unit 0, and the quad feeds the position and
			// inputTextureCoordinate attributes found in initProgram.
			GlWrapper.glActiveTexture(GLES20.GL_TEXTURE0);
			GlWrapper.glBindTexture(GLES20.GL_TEXTURE_2D,  inputTexId);
			GlWrapper.glEnableVertexAttribArray(positionAttrib);
			GlWrapper.glVertexAttribPointer(positionAttrib, mKeepPositionSize, GLES20.GL_FLOAT,  false, mKeepVertexStride, vertexBuffer);
			GlWrapper.glEnableVertexAttribArray(texCoordAttrib);
			GlWrapper.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,  false, mKeepTexCoordStride, mKeepTexCoordBuffer);
			
			fr=filter;
			if(fr!=null){
	 	 		fr.onCurrentFrameTime(currentTimeUs);
	 	 		fr.onOutputSizeChanged(width, height);
	 	 		fr.onDrawArraysPre();
	 		}
			
			LayerShader.drawArrays(mKeepVertexCount);

			fr=filter;
			if(fr!=null){
		 		fr.onDrawArraysAfter();
			}
			
			GlWrapper.glDisableVertexAttribArray(positionAttrib);
			GlWrapper.glDisableVertexAttribArray(texCoordAttrib);
			GlWrapper.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GlWrapper.glUseProgram(0);
		}
		
		GlHelper.unbindFramebuffer();// 滤镜绘制完成后,解绑FBO;
		return textureIds[0];
	}
	
	
	/**
	 * Deletes each object only if it was allocated and then nulls its array, so a repeated call
	 * does nothing and the next renderFilter reallocates; the GL context that created them must be
	 * current.
	 */
	public final void  releaseFramebuffers(){
		final int[] framebuffers =  this.framebufferIds;
        if (framebuffers != null) {
        	GlWrapper.glDeleteFramebuffers(1, framebuffers, 0);
        	this.framebufferIds = null;
        }

        final int[] textures =  this.textureIds;
        if (textures != null) {
        	GlWrapper.glDeleteTextures(1, textures);
        	this.textureIds = null;
        }

        final int[] renderbuffers =  this.renderbufferIds;
        if (renderbuffers != null) {
        	GlWrapper.glDeleteRenderbuffers(1, renderbuffers, 0);
        	this.renderbufferIds = null;
        }
	}
	
	/**
	 * The first instanceof match chooses the program, so a filter matching two branches gets the
	 * earlier one; unmatched filters are compiled from their own vertex source and the header plus
	 * their fragment source.
	 */
	protected final void initProgram(Context context)
	{
		if(filter==null){
			filter=new LanSongFilter();
		}
		
		if(filter.isInited()==false){
			if(filter instanceof LanSongBeautyWhiteFilter){
				programId=GlHelper.createBeautyWhiteProgram(0);// 美白.
			}else if(filter instanceof LanSongBeautyFilter){
				programId=GlHelper.createBeautyProgram(0);// 美颜.
			}else if(filter instanceof AlphaChannelFilter){
				programId=LayerShader.vxo1();
			}else if(filter instanceof ScaleFilter){
				programId=LayerShader.vxo2();
			}else if(filter instanceof GreenMattingFilter){
				programId=MediaUtils.loadGlesLibrary(context);
			}else if(filter instanceof ImageOverlayFilter){
				programId=MediaUtils.loadGlesGm2(context);
			}else if(filter instanceof BitmapSourceFilter){
				programId=MediaUtils.loadGlesGm3(context);
			}else if( (filter instanceof LanSongMaskBlendFilter) || (filter instanceof LSOXMaskBlendFilter)){
				programId=LayerShader.vf1();
			}else if(filter instanceof CropFilter){
				programId=LayerShader.vf2();
			}else if(filter instanceof PageCurlFilter){
				programId=((PageCurlFilter)filter).createProgram();
			}
			else{//custom filter:
				String fragmentShader=shaderHeader+ filter.getFragmentShader();
				programId = GlUtils2.createProgram(filter.getVertexShader(), fragmentShader);	
			}
			
			// On the first renderFilter call this runs before the size fields are set, so the
			// filter first receives -1 by -1 and gets the real size from the onOutputSizeChanged
			// call before drawing.
			filter.init(programId);
			filter.onOutputSizeChanged(width, height);//滤镜有时需要尺寸, 提前设置好.
		}else{
		  programId=filter.getProgramId();
		}

		// These names must match the shader sources; a name the program lacks gives -1.
		positionAttrib= GlWrapper.glGetAttribLocation(programId, "position");
		texCoordAttrib= GlWrapper.glGetAttribLocation(programId, "inputTextureCoordinate");
		
		alphaLocation=GlWrapper.glGetUniformLocation(programId,"alphaPercent");
		redLocation=GlWrapper.glGetUniformLocation(programId,"redPercent");
		greenLocation=GlWrapper.glGetUniformLocation(programId,"greenPercent");
		blueLocation=GlWrapper.glGetUniformLocation(programId,"bluePercent");

	}
	
	
	/**
	 * 用来销毁FBO相关资源和滤镜.
	 */
	protected final void destroy(){
		//destroy fbo....
		releaseFramebuffers();
        // onDestroy runs only when canDestroy allows it, alongside the usedRetain in the
        // constructor; the reference is dropped either way, so later renderFilter calls return the
        // input texture.
        if ((filter!=null) &&filter.canDestroy()) {
        	filter.onDestroy();
        }
        filter=null;
	}
}
