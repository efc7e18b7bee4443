/*
 * Draws a texture as a quad filling a view of a given pixel size through a LayerFillDrawer.
 * updateSize or initSize must run first, since each builds an orthographic matrix over 0..width by
 * 0..height, centers the quad at half the size with a scale of the full size, and creates a new
 * fill drawer. Until then drawFrame and drawSized do nothing.
 */
package com.lansosdk.box;

public final class RenderTarget
{
	private final RenderContext vertexData = new RenderContext(Defaults.IDENTITY_MATRIX);
	private LayerTransform2 drawer;
	private float[] matrix;
	private int width;
	private int height;
	private LayerFillDrawer target;
	
	public RenderTarget() {
        super();
        this.matrix = new float[16];
        this.drawer = new LayerTransform2(this.vertexData);
    }
	
	
	protected final void releaseFrame(){
		drawer.releaseLayer();
	}

	protected  final void drawFrame(int textureId) {		
		 if (this.target!=null) {
		 	drawer.draw( this.target, this.matrix, textureId);
		 } 
	}
	
	


	/**
	 * For 1080x1920 the quad is centered at (540, 960) and scaled by 1080 by 1920. Non-positive
	 * sizes keep the old matrix but still replace the drawer, and only this method records the
	 * sizes the getters return.
	 */
	protected final void updateSize(int width, int height) {
	        if (width > 0 && height > 0) {
	            this.width = width;
	            this.height = height;
	            MatrixUtils.setOrthoM(this.matrix, 0.0f, width, 0.0f, height);
	            this.drawer.setTranslation(width / 2.0f, height / 2.0f);
	            this.drawer.setScale(width, height);
	        }
	        this.target = new LayerFillDrawer();
	        this.target.setViewSize(width, height);
	}

	
	protected final void drawSized(int texId, int w, int h){
		 if (this.target != null) {
		            // The new scale persists, so later drawFrame calls also use w by h until a
		            // size call resets it.
		            this.drawer.setScale(w, h);
		            this.drawer.draw(this.target, this.matrix, texId);
		  }
	}

	
	protected final void releaseBuffers(){
		    drawer.unbind();
	}
	
	
	 public final void initSize(int width , int height) {
		 if(width>0 && height>0){
			 this.matrix=new float[16] ;
			 MatrixUtils.setOrthoM(this.matrix, 0.0f, width, 0.0f, height);
	         this.drawer.setTranslation(width / 2.0f, height / 2.0f);
	         this.drawer.setScale(width, height);	
		 }
		 this.target = new LayerFillDrawer();
         this.target.setViewSize(width, height);
	 }
	
	public final int getWidth(){
		return width;
	}
	public final int getHeight(){
		return height;
	}
	
	
	
	//destroy 用于释放内存. 
	 public final void destroy() {
	        // Once this has run, target is null, so drawFrame and drawSized no longer draw.
	        if (this.target!=null) {
	            this.target.release();
	            this.target = null;
	        }
	        if (this.drawer!=null) {
	            this.drawer.release();
	            this.drawer = null;
	        }
	       
	    }  
}
