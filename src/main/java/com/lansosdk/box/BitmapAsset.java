/*
 * Holds one still image, given either as a Bitmap or as a file path, and reports its size after
 * EXIF rotation. For a path, size and orientation are normally read up front, from EXIF for
 * jpg/jpeg/heic and from LayerShader2 otherwise. Large JPEG/HEIC images are scaled in the
 * background by a BitmapExtractor, whose first result BitmapAssetFrameListener stores in bitmap.
 * Otherwise getBitmap decodes the file on first use. getBitmap returns the cached bitmap on later
 * calls, and recycleBitmap frees it only when the caller handed it over.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 对图片素材的封装类.<br>
 * 有两种可以创建的方式(传递Bitmap/传递图片路径)<br>
 * 一般情况下，建议采用传递图片路径的方法. <br>
 * 高分辨率的图片采用Bitmap的方式，有可能造成OOM。<br>
 *
 */
public final class BitmapAsset extends LSOObject {

	private String path; // 仅当path！=null时候使用... 如果内部创建,就不使用
	private int width; //图片素材的宽度
	private int height;
	
	private int exifWidth =0;
	private int exifHeight=0;
	
	private int rotation=0;
	
	/**
	 * Package-private so BitmapAssetFrameListener can set it from the scaler.
	 */
	Bitmap bitmap;
	
	/**
	 * Only the Bitmap constructor sets this. Path-based assets keep false, so recycleBitmap never
	 * frees their decoded bitmap.
	 */
	private boolean ownsBitmap = false;  //为true时, recycleBitmap会回收bitmap.
	private BitmapExtractor scaler=null;
    /**
     * 以Bitmap方式给定Asset.
     * @param bitmap 要引用的bitmap
     * @param isTakeover 是否托管bitmap,托管的bitmap将在recycleBitmap时回收. <br>
     * @throws Exception 如果素材错误
     */
    public BitmapAsset(Bitmap bitmap, boolean isTakeover) throws Exception{
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            // The limit is 1440 × 1920 = 2,764,800 pixels: 1920 × 1440 passes, but 2000 × 1440 =
            // 2,880,000 is rejected.
            if(bitmap.getWidth()*bitmap.getHeight()>1440*1920){
                throw new Exception("LSOBitmapAsset ERROR. input bmp object max is 1440*1920. Consume memory, please use String Path : ");
            }
            this.ownsBitmap = isTakeover;
            this.path = null;
            this.bitmap = bitmap;

            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();

        }else{
            throw new Exception("LSOBitmapAsset ERROR. input bmp error :");
        }
    }

    /**
     * 以文件路径方式给定Asset，如果是jpg/heic且分辨率超过1440*1920, 会异步缩放。
     *
     * @param path 图片素材路径地址
     * @throws Exception 如果素材错误
     */
    public BitmapAsset(String path) throws Exception {

        if (FileUtils2.fileExists(path)) {
            this.path = path;

            String extension = MediaUtils.getFileExtension(path);
            // The tests ignore case, so "JPG" and "jpeg" match too.
            if (("jpg".equalsIgnoreCase(extension)) || ("JPEG".equalsIgnoreCase(extension)) || ("heic".equalsIgnoreCase(extension))) {
                ExifInterface exif=null;
                try {
                    exif = new ExifInterface(path);
                }catch (IOException e){
                    LSOLog.d("getImageInfoFromExif error.");
                }
                if(exif!=null){
                    // A missing tag reads as 0, so the decode fallback below supplies the size.
                    exifWidth =exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    exifHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);

                    int  orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90; // 顺时针。
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180; // 180度顺时针
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270; //逆时针90.相当于顺时针270.
                            break;
                        default:
                            rotation =0;
                            break;
                    }
                }
                if(exifWidth ==0 || exifHeight==0){ //无法获取宽高, 使用默认方法.
                    // This branch keeps the fully decoded bitmap, so getBitmap returns it without
                    // decoding again, and rotation is dropped to 0.
                    bitmap = BitmapFactory.decodeFile(path);
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    exifWidth = width;
                    exifHeight = height;
                    rotation=0;
                }
                // Width and height are stored as displayed: EXIF 4000 × 3000 with ROTATE_90 gives
                // width 3000 and height 4000.
                if(rotation==90 || rotation==270){
                   this.width = exifHeight;
                   this.height = exifWidth;
                }else{
                    this.width = exifWidth;
                    this.height = exifHeight;
                }
                // Above 2,764,800 pixels, the reported size becomes the result of fitSizeChecked
                // against 1920 × 1080 for landscape or 1080 × 1920 otherwise; 3000 × 4000 uses the
                // portrait box.
                if(width*height > 1440*1920){
                    SizeF wh;
                    if(width>height){
                        wh= MediaUtils.fitSizeChecked(width, height, 1920, 1080);
                    }else{
                        wh = MediaUtils.fitSizeChecked(width, height, 1080, 1920);
                    }
                    // The extractor gets 360 minus rotation, e.g. 270 for a 90° image and 360 for
                    // an unrotated one.
                    scaler = new BitmapExtractor(this.path, 360-rotation, (int)wh.width,(int)wh.height); // 方向取反.
                    width = (int)wh.width;
                    height = (int)wh.height;
                    scaler.setListener(new BitmapAssetFrameListener(this));
                    scaler.start(); //异步缩放,结果存放在bitmap中.
                }
            }else{
                this.width = LayerShader2.getImageWidth(path);
                this.height = LayerShader2.getImageHeight(path);
            }
        } else {
            LSOLog.e("LSOBitmapAsset ERROR. File not exist. file videoPath is :" + path);
            throw new Exception("LSOBitmapAsset ERROR. File not exist. file videoPath is :" + path);
        }
        // Covers both branches, so a zero size from any probe throws instead of leaving a
        // zero-sized asset.
        if(this.width ==0 || this.height ==0){
            LSOLog.e("LSOBitmapAsset ERROR.width or height is zero");
            throw new Exception("LSOBitmapAsset ERROR.width or height is zero");
        }
    }

    public String getPath(){
    	return path;
    }

    /**
     * 获取横向分辨率
     * @return  图片素材的宽度
     */
    public int getWidth(){
        return this.width;
    }

    /**
     * 获取纵向分辨率
     * @return 图片素材的高度
     */
    public int getHeight() {
        return this.height;
    }
    
    /**
     * 如果是Path方式创建的,当调用getBitmap时,内部会创建一个bitmap对象返回.<br>
     * 如果你是以Bitmap方式创建的,那么bitmap还是原有bitmap. <br>
     * @return  获取到bitmap. 内部会加锁处理. <br>
     */
	public Bitmap getBitmap(){
		// The lock stops concurrent callers from decoding the same file twice or racing with
		// recycleBitmap.
		synchronized (this) {
			if(this.bitmap!=null && !this.bitmap.isRecycled()){//调用者以bitmap初始化,而非path
                return this.bitmap;
			}else if(scaler!=null){//如果有缩放
				// Blocks until the background scale finishes; if it produced nothing, the code
				// falls through to decoding the full file.
				scaler.waitUntilDone();//等待到完成.
				if(this.bitmap!=null){//在一次调用get bitmap时,自动创建,以后直接返回.
					return this.bitmap;
				}
			}
			if(this.path!=null){
				if(this.width*this.height>1440*1920){
					LSOLog.d("Bitmap asset get bitmap error. too bigger....");
				}

                Bitmap bmp = BitmapFactory.decodeFile(this.path);
                // The decoded image is turned by the EXIF angle with a Matrix, and the unrotated
                // copy is recycled.
                if(rotation!=0){
                	Matrix matrix = new Matrix();
                	matrix.postRotate(rotation);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    bmp.recycle();
                    bmp = rotatedBitmap;
                }

				this.bitmap = bmp;
				return this.bitmap;
			}
			// Reached only when there is no path, so it returns a Bitmap-built asset's bitmap even
			// if that is null or recycled.
			return this.bitmap;
		}
	}

    /**
     * 强制LSOBitmapAsset内部回收bitmap
     */
    public void recycleBitmap(){
        synchronized (this){
            if (this.ownsBitmap && this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                this.bitmap=null;
            }
        }
    }

    public void releaseBitmap(){
        recycleBitmap();
    }
	public void release(){
	}

}
