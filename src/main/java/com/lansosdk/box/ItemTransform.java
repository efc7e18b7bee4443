/*
 * Holds translation, Z rotation and scale for the quad of a RenderContext and draws that quad
 * through several drawer types. Setters change the fields under the object's lock and mark the
 * cached model matrix stale, and computeMatrix rebuilds it on the next draw. Most draw overloads
 * multiply the caller's MVP matrix by the model matrix into the one scratch array before handing
 * it to the drawer. A translation of -1 on both axes means not yet set, which initTranslation
 * relies on.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

public final class ItemTransform{
	
	/**
	 * -1 marks an unset translation; computeMatrix writes 0 into these fields in its place.
	 */
	private float translateX,  translateY;
	/**
	 * Scale starts at 0, so the quad collapses to nothing until setScale is called.
	 */
	private float scaleX, scaleY;
	
	private float offsetX;
	private float offsetY;
	private float rotation;
	private float rotateAxisZ;

	private float[] color;

	private float[] matrix;
	private float[] modelMatrix;
	private boolean matrixValid;

	private RenderContext layer;// 输入的图层纹理, 包含了顶点坐标和纹理坐标

	public ItemTransform(RenderContext iLayer) {
		super();
		offsetX = 0.0f;
		offsetY = 0.0f;
		rotateAxisZ = 1.0f;
		translateX = -1.0f;
		translateY = -1.0f;
		scaleX = 0.0f;
		scaleY = 0.0f;
		matrix = new float[16];
		this.layer = iLayer;
		this.color = new float[4];
		this.color[3] = 1.0f;
		this.modelMatrix = new float[16];
		this.matrixValid = false;
	}
	
	private float[] computeMatrix() {
		synchronized (this) {
			// Every setter clears the flag and this method sets it after rebuilding.
			if (matrixValid == false) {
				Matrix.setIdentityM(this.modelMatrix, 0);
				// The sentinel is overwritten here, so after the first draw initTranslation no
				// longer applies: a fresh object drawn once holds 0,0, and a later
				// initTranslation(5, 5) is ignored.
				this.translateX=(this.translateX!=-1.0f?this.translateX:0.0f);
				this.translateY=(this.translateY!=-1.0f?this.translateY:0.0f);

				// The order is translate*rotate*scale, so each vertex is scaled first, then
				// rotated by rotation degrees about the origin, then moved.
				Matrix.translateM(this.modelMatrix, 0, this.translateX,
						this.translateY, 0.0f);
				if (this.rotation != 0.0f) {
					Matrix.rotateM(this.modelMatrix, 0, this.rotation,0.0f, 0.0f, this.rotateAxisZ);
				}
				Matrix.scaleM(this.modelMatrix, 0, this.scaleX, this.scaleY,
						1.0f);
				this.matrixValid = true;
			}
			return modelMatrix;
		}
	}
	
	protected final float  getScaleX(){
		return scaleX;
	}
	
	protected final void setRotation(float rot) {
		synchronized (this) {
			// Normalizes into [0, 360): -90 becomes 270 and 725 becomes 5.
			while (rot >= 360.0f) {
				rot -= 360.0f;
			}
			while (rot < 0.0f) {
				rot += 360.0f;
			}
			this.rotation = rot;
			this.offsetX = 0.0f;
			this.offsetY = 0.0f;
			this.rotateAxisZ = 1.0f;
			this.matrixValid = false;
		}
	}

	protected final void  setScale(float scX, float scY){
		synchronized (this) {
			this.scaleX = scX;
			this.scaleY = scY;
			this.matrixValid = false;
		}
	}

	/**
	 * Uses the second vertex and texture coordinate arrays and applies no matrix of this object.
	 */
	public final void draw(final TextureIds textureIds, final int textureId) {
		textureIds.draw(this.layer.getSecondVertexArray(), this.layer.getVertexCount(), this.layer.getCoordsPerVertex(),
				this.layer.getVertexStride(), this.layer.getSecondTexCoordArray(), textureId,
				this.layer.getTexCoordStride());
	}

	public final void draw(final TextureDrawer textureDrawer, final float[] mvpMatrix, int textId) {
		// multiplyMM puts the MVP matrix on the left, so the model transform acts on vertices
		// before the caller's matrix.
		Matrix.multiplyMM(matrix, 0, mvpMatrix, 0, this.computeMatrix(), 0);
		textureDrawer.draw(matrix, this.layer.getVertexArray(), this.layer.getVertexCount(),this.layer.getCoordsPerVertex(),this.layer.getVertexStride(), GlUtils2.identityMatrix,this.layer.getTexCoordArray(), textId,this.layer.getTexCoordStride());
	}

	public final void draw(final GpuDrawer gpuDrawer, final float[] mvpMatrix, int textId)
	{
		// A texture id of -1 is logged and nothing is drawn.
		if(textId!=-1)
		{
			Matrix.multiplyMM(matrix, 0, mvpMatrix, 0, this.computeMatrix(), 0);
			
			gpuDrawer.draw(matrix,this.layer.getVertexArray(), this.layer.getVertexCount(), this.layer.getCoordsPerVertex(),this.layer.getVertexStride(), GlUtils2.identityMatrix, this.layer.getTexCoordArray(), textId, this.layer.getTexCoordStride());
		}else{
			LSOLog.e(" draw GPU is error texture id -1;");
		}
	}

	
	
	/**
	 * Pairs the second vertex array with the first texture coordinate array and the caller's
	 * texture transform.
	 */
	public final void draw(final GpuDrawer gpuDrawer, final int texture, final float[] mvpMatrix,
			final float[] textureTransform) {

		Matrix.multiplyMM(this.matrix, 0, mvpMatrix, 0, this.computeMatrix(), 0);
		gpuDrawer.draw(matrix, layer.getSecondVertexArray(), layer.getVertexCount(),layer.getCoordsPerVertex(),  layer.getVertexStride(), textureTransform ,layer.getTexCoordArray(), texture,
				layer.getTexCoordStride());
	}

	/**
	 * This overload ignores the object's transform and draws with the identity matrix.
	 */
	public final void draw(final ShaderProgram program, final int texId, final float[] textureTransform) {
		program.draw(GlUtils2.identityMatrix, this.layer.getVertexArray(),this.layer.getVertexCount(), this.layer.getCoordsPerVertex(), this.layer.getVertexStride(), textureTransform, this.layer.getTexCoordArray(), texId, this.layer.getTexCoordStride());
	}

	public final void draw(final ShaderProgram program, final int index, final float[] mvpMatrix,
			final float[] textureTransform) {
		Matrix.multiplyMM(this.matrix, 0, mvpMatrix, 0, this.computeMatrix(), 0);
		program.draw(this.matrix, this.layer.getVertexArray(), this.layer.getVertexCount(), this.layer.getCoordsPerVertex(), this.layer.getVertexStride(), textureTransform, this.layer.getTexCoordArray(),index, this.layer.getTexCoordStride());
	}
	
	public final void draw2(final GpuDrawer gpuDrawer, final int inTextureId, final float[] mvpMatrix, final float[] textureTransform) {
		Matrix.multiplyMM(this.matrix, 0, mvpMatrix, 0, this.computeMatrix(), 0);
		gpuDrawer.draw(matrix, this.layer.getVertexArray(), this.layer.getVertexCount(), this.layer.getCoordsPerVertex(), this.layer.getVertexStride(),textureTransform,this.layer.getTexCoordArray(),inTextureId, this.layer.getTexCoordStride());
	}

	
	
	protected final  void setFlip(boolean filpx, boolean flipy){
		layer.setFlip(filpx, flipy);
	}
	
	protected final float getScaleY(){
		return scaleY;
	}
	
	
	protected final void initTranslation(float tx,float ty){
		synchronized (this)
        {
            // Applies only while both axes still hold -1, so a translation already given by
            // setTranslation or resolved to 0 by computeMatrix is kept, unless both were set to
            // -1.
            if (this.translateX ==-1.0f && this.translateY==-1.0f) {
            	this.translateX=tx;
            	this.translateY= ty;
                this.matrixValid = false;
            }
        }
	}
	
	protected final float getTranslateX(){
		return translateX;
	}
	protected final void setTranslation(float txt, float tyt) {
        synchronized (this)
        {
            this.translateX =txt;
            this.translateY=tyt;
            this.matrixValid = false;
        }
    }
	
	protected final float  getTranslateY(){
		return translateY;
	}
	

	protected final void setLayerSize(float w, float h){
		 layer.setSize(w,h);
	}
	
	protected final void bindLayer(){
		layer.bind();
	}
	protected final void unbindLayer(){
		layer.unbind();
	}

	/**
	 * Sets RGB only; alpha stays at the 1.0 written in the constructor.
	 */
	protected final void setDefaultColor() {
		this.color[0] = 0.9f;
		this.color[1] = 0.1f;
		this.color[2] = 0.1f;
	}
}
