/*
 * Helpers that tilt a photo's bitmap by an angle chosen from the ImageView's id and put the result
 * into that view. They can scale the bitmap to a fixed size before rotating, or build a plain
 * bitmap filled with one colour.
 */
package com.rallelin.ctc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.widget.ImageView;

public class UtilImageRotationAndBorder 
{
	
		public static void setPersonalisedImageBorder(
				ImageView iv_photo, Bitmap bmp, int borderw) 
		{
			float angle = getAngle(iv_photo);
			iv_photo.setImageBitmap(rotate(bmp, angle));			
		}
		/**
		 * Scales the bitmap to 215×155 before rotating it, so each photo starts from the same size
		 * whatever its source size.
		 */
		public static void setPersonalisedImage(
				ImageView iv_photo, Bitmap bmp, int borderw) 
		{
			float angle = getAngle(iv_photo);
			iv_photo.setImageBitmap(rotate(getScaledBitmap(bmp), angle));			
		}

		/**
		 * With filtering on, createBitmap returns a new bitmap whose bounds grow to fit the
		 * rotated image, so a tilted result is larger than the source.
		 */
		private static Bitmap rotate(Bitmap src, float degree) 
		{
			// create a matrix object
			Matrix matrix = new Matrix();
			// set rotation angle
			matrix.postRotate(degree);
			// create a new bitmap from the original using the matrix to transform the result
			Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
			return bmp;
		}
		
		public static float getAngle(ImageView iv_photo){			
			final int nDegrees = 180;
			// -0.08 × 180 gives -14.4 degrees, used for ids 1 to 3 and for any id not listed.
			float angle = -0.08f * nDegrees;		    
		    switch(iv_photo.getId()){
			    case 1:				    	
			    	angle = -0.08f * nDegrees;
			    	break;	
			    case 2:				    	
			    	angle = -0.08f * nDegrees;
			    	break;
			    case 3:				    	
			    	angle = -0.08f * nDegrees;
			    	break;
			    case 4:				    	
			    	// 0.11 × 180 gives 19.8 degrees, which tilts the other way from the default.
			    	angle = 0.11f * nDegrees;
			    	break;
		    }
		    return angle;
		}
		
		public static Bitmap getScaledBitmap(Bitmap bitmap){
			final int width = 215;
			final int height = 155;
			Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return bmp;
		}
		
		public static Bitmap getBackgroundBitmap(int bgcolor, int width, int height){
			Canvas c;
			Bitmap bm;
			try{
			bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    c = new Canvas(bm);
		    c.drawColor(bgcolor);
			}catch(Exception e){
				// Any failure during creation, such as a zero or negative size, makes the method
				// return null instead of a bitmap.
				bm=null;
			}
			return bm;
		}
}
