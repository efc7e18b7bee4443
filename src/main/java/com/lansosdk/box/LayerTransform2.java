/*
 * Holds a translation and scale for the quad of a RenderContext and draws it through a
 * LayerFillDrawer. The caller's view-projection matrix is multiplied by a cached model matrix of
 * translate then scale. Setters mark the cache stale under the object's lock, and computeMatrix
 * rebuilds it on the next draw, turning a translation still at the -1 sentinel into 0.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

public final class LayerTransform2 extends LSOObject{
	private float translateX;
	private float translateY;
	private float pivotX;
	private float pivotY;
	private float scaleX;
	private float scaleY;
	private float rotation;
	
	
	private float[] color;
	private float[] matrix;
	private float[] transformMatrix;
	private boolean matrixValid;

	private RenderContext layer;// 输入的图层纹理, 包含了顶点坐标和纹理坐标

	
	public LayerTransform2(RenderContext iLayer) {
		pivotX = 0.0f;
		pivotY = 0.0f;
		rotation = 1.0f;
		translateX = -1.0f;
		translateY = -1.0f;
		scaleX = 0.0f;
		scaleY = 0.0f;
		matrix = new float[16];
		this.layer = iLayer;
		this.color = new float[4];
		this.color[3] = 1.0f;
		this.transformMatrix = new float[16];
		this.matrixValid = false;
	}
	
	private float[] computeMatrix() {
		synchronized (this) {
			// matrixValid == false means the cached matrix is out of date; it is rebuilt once and
			// reused until the next setter call.
			if (matrixValid == false) {
				Matrix.setIdentityM(this.transformMatrix, 0);
				this.translateX=(this.translateX!=-1.0f?this.translateX:0.0f);
				this.translateY=(this.translateY!=-1.0f?this.translateY:0.0f);

				// Scale is applied to vertices before translation, so the quad is sized about its
				// own origin and then moved; RenderTarget relies on this to center it in the view.
				Matrix.translateM(this.transformMatrix, 0, this.translateX, this.translateY, 0.0f);
				Matrix.scaleM(this.transformMatrix, 0, this.scaleX, this.scaleY, 1.0f);
				this.matrixValid = true;
			}
			return transformMatrix;
		}
	}
	
	protected final void releaseLayer(){
		layer.bind();
	}
	
	protected final void setTranslation(float txt, float tyt) {
        synchronized (this)
        {
            this.translateX =txt;
            this.translateY=tyt;
            this.matrixValid = false;
        }
    }
	
	protected final void setScale(float scX, float scY){
		synchronized (this) {
			this.scaleX = scX;
			this.scaleY = scY;
			this.matrixValid = false;
		}
	}


	public final void draw(final LayerFillDrawer fillDrawer, final float[] vp, int texId){
		// A texture id of -1 is logged and skipped.
		if(texId!=-1){
			Matrix.multiplyMM(this.matrix, 0, vp, 0, this.computeMatrix(), 0);
			fillDrawer.draw(matrix, this.layer.getVertexArray(), this.layer.getVertexCount(), this.layer.getCoordsPerVertex(),this.layer.getVertexStride(), GlUtils2.identityMatrix,this.layer.getTexCoordArray(), texId,this.layer.getTexCoordStride());
		}else{
			LSOLog.e(" layer end fill draw GPU is error texture id -1;");
		}	
	}
	
	protected final void unbind(){
		layer.unbind();
	}

}
