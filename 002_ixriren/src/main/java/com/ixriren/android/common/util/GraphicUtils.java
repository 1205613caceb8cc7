/*
 * Turns image data from streams, byte arrays, files, HTTP URLs and on-screen views into Bitmaps or
 * BitmapDrawables, shrinking them to fit the device screen or a requested box. The context-taking
 * overloads read the screen size from SystemUtils and fall back to a plain decode when the
 * requested size already fits. The rectangle and size helpers compute aspect-preserving fit-inside
 * bounds for drawing. Every method is static and no state is shared between calls.
 */
package com.ixriren.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GraphicUtils
{
	
	/**
	 * When the requested size fits the screen, the stream is decoded at full size. Otherwise each
	 * side is clamped to the screen, the image is downsampled by a power of two, and then it is
	 * stretched to exactly the clamped width and height, so the aspect ratio is not kept.
	 */
	public static Drawable getLayerDrawable( Context ctx, InputStream is , int width_dip, int height_dip){

		int width_display = SystemUtils.getPhoneWidth( ctx);
		int height_display = SystemUtils.getPhoneHeight( ctx);
		
		// 자동으로 사이즈 조정 불필요
		if( width_dip <= width_display && height_dip <= height_display ) {
			return getLayerDrawable(is);
		}

		BitmapFactory.Options outOpts = new BitmapFactory.Options();

		int width_out = Math.min( width_dip, width_display);
		int height_out = Math.min( height_dip, height_display);
		byte[] data;
		try {
			// The bytes are needed twice, once for the bounds-only decode and once for the real
			// decode, so the stream is buffered in memory. A read failure yields a drawable
			// wrapping a null bitmap.
			data = readAll( is);
		} catch (IOException e) {
			e.printStackTrace();
			return new BitmapDrawable( (Bitmap) null);
		}
		outOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray( data, 0, data.length, outOpts);
		int nSample = 1;
		// The sample size doubles only while both halved sides stay at or above the target. For a
		// 4000x3000 image and a 480x800 target, 2 passes (2000x1500), but 4 fails (750 < 800), so
		// nSample = 2 and enough pixels remain for the final scale.
		while( outOpts.outWidth / ( nSample * 2) >= width_out && outOpts.outHeight / ( nSample * 2) >= height_out)
			nSample *= 2;
		outOpts.inJustDecodeBounds = false;
		outOpts.inSampleSize = nSample;
		
		Bitmap bmp = BitmapFactory.decodeByteArray( data, 0, data.length, outOpts);
		// If decoding fails, bmp is null and the drawable wraps null instead of scaling.
		return new BitmapDrawable( bmp == null ? null : Bitmap.createScaledBitmap( bmp, width_out, height_out, true));
	}

	public static Drawable getLayerDrawable(InputStream is)		{

		return new BitmapDrawable(BitmapFactory.decodeStream(is));
	}	
	
	/**
	 * Same screen clamping as the stream overload, but without sampling: the full image is decoded
	 * before it is scaled.
	 */
	public static Drawable getLayerDrawable( Context ctx, byte[] data , int width_dip, int height_dip){
		
		int width_display = SystemUtils.getPhoneWidth( ctx);
		int height_display = SystemUtils.getPhoneHeight( ctx);
		
		// 자동으로 사이즈 조정 불필요
		if( width_dip <= width_display && height_dip <= height_display ) {
			return getDrawable( data);
		}
		
		return getScaledDrawable( data, Math.min( width_dip, width_display), Math.min( height_dip, height_display));
	}

	public static Drawable getDrawable(byte [] bytes)	{

		Bitmap bp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return new BitmapDrawable( bp);
	}
	
	/**
	 * Decodes at full resolution and stretches to exactly the given width and height, ignoring the
	 * aspect ratio.
	 */
	public static Drawable getScaledDrawable( byte[] data, int width_dip, int height_dip)	{
		
		Bitmap bmpContent = BitmapFactory.decodeByteArray( data, 0, data.length);
		
		Bitmap bp2 = Bitmap.createScaledBitmap( bmpContent, width_dip, height_dip, true);
				
		return new BitmapDrawable( bp2);
	}
	
	/**
	 * 화면에 보여질 가로 세로 사이즈를 계산한다.
	 * @param rectOrgBounds
	 * @param nScaleWidth
	 * @param nScaleHeight
	 * @param bStickToScale false면 비율에 맞게 가운데 정렬, true면 stretch
	 * @return new Rect(left, top, right, bottom)
	 */
	public static Rect getScaleRect(Rect rectOrgBounds, int nScaleWidth, int nScaleHeight, boolean bStickToScale) {

		int nHeightTop = 0;
		int nWidthLeft = 0;
		int nWidthRight = 0;
		int nHeightBottom = 0;

		// The smaller of the two scale factors decides the fit. For a 200x100 source in a 400x400
		// box, the scales are 2 and 4, so the else branch gives top (400-200)/2 = 100 and the
		// result is Rect(0,100,400,300).
		float nWidthScale = (float) nScaleWidth / rectOrgBounds.width();
		float nHeightScale = (float) nScaleHeight / rectOrgBounds.height();

		if (!bStickToScale) {
			// A larger width scale means height is the limiting side, so the full height is used
			// and the image is centred horizontally with equal side margins.
			if (nWidthScale >= nHeightScale) {
				nHeightTop = 0;
				nHeightBottom = nScaleHeight;

				nWidthLeft = (int) ((nScaleWidth - (rectOrgBounds.width() * nHeightScale)) / 2.0F);
				nWidthRight = nScaleWidth - nWidthLeft;
			} else {
				nHeightTop = (int) ((nScaleHeight - (rectOrgBounds.height() * nWidthScale)) / 2.0F);
				nHeightBottom = nScaleHeight - nHeightTop;

				nWidthLeft = 0;
				nWidthRight = nScaleWidth;
			}

		} else {
			// Stretch mode ignores the source proportions and fills the whole box.
			nHeightTop = 0;
			nHeightBottom = (short) nScaleHeight;
			
			nWidthLeft = 0;
			nWidthRight = (short) nScaleWidth;
		}

		return new Rect(nWidthLeft, nHeightTop, nWidthRight, nHeightBottom);
	} // getScaleRect		
	
	
	public static Rect getScaleRect(Rect rectOrgBounds, Rect rectDisplay) {

		Rect rectResult;
		
		rectResult = getScaleRect( rectOrgBounds, rectDisplay.width(), rectDisplay.height(), false);
		// The fitted rect is computed relative to (0,0), so it is shifted into the display rect's
		// coordinates.
		rectResult.offset( rectDisplay.left, rectDisplay.top);
		
		return rectResult;

	} // getScaleRect		
	
	/**
	 * Fits the first size inside the second while keeping its aspect ratio. For 100x50 into
	 * 300x300, the scales are 3 and 6, so the result is {300, 150}.
	 */
	public static int [] getScaleSize( int width_src, int height_src, int width_src2, int height_src2) {
		
		float width_scale = (float)width_src2 / (float)width_src;
		float height_scale = (float)height_src2 / (float)height_src;
		
		int width_dest;
		int height_dest;
		
		if( width_scale >= height_scale) {
			width_dest = (int) ( (float)width_src * height_scale);
			height_dest = height_src2;
		}
		else {
			width_dest = width_src2;
			height_dest = (int)((float)height_src * width_scale);			
		}
		
		return new int[] {width_dest, height_dest};
	}
	
	/**
	 * View 를 snapshot image 로 바꾼다.
	 * @param view
	 * @return
	 */
	public static Bitmap snapshot( View view) {

		// 화면 스냅샷 취한다.
		if( view == null)
			return null;

		// The caller's drawing-cache setting is restored after the capture. The bitmap is a copy of
		// the view's cache and may be null.
		boolean bFlagDraw = view.isDrawingCacheEnabled();
		view.setDrawingCacheEnabled( true);
		view.buildDrawingCache();
		Bitmap bmpSnap = view.getDrawingCache();
		if( bmpSnap != null)
			bmpSnap = bmpSnap.copy( bmpSnap.getConfig(), false);
		view.setDrawingCacheEnabled( bFlagDraw);
		
		return bmpSnap;
	} // snapshot
	/**
	 * Fills the whole nWidth x nHeight bitmap with the frame colour, then draws the decoded file
	 * stretched into a rect inset by one dip on every side, which leaves a coloured border.
	 */
	public static Bitmap getFrameBitmap( String filePath, int nWidth, int nHeight, int nFrameColor, Context context ){
        Bitmap bmpOriginal = BitmapFactory.decodeFile(filePath);
//    	frame 이미지를 만들기 위해 dp-> px로 변환
        int nFrameLine = GraphicUtils.diptoPixel( 1, context );
        
        Bitmap bmpMask = Bitmap.createBitmap( nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();				
		paint.setColor( nFrameColor);
		paint.setStyle( Paint.Style.FILL);
		
		Rect rectBitmap = new Rect( 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight());
    	// With nFrameLine 2 and a 100x100 target, the image lands in (2,2,98,98).
    	RectF rectDest = new RectF( nFrameLine , nFrameLine , nWidth - nFrameLine, nHeight - nFrameLine);				
		
		Canvas canvas = new Canvas();
		canvas.setBitmap( bmpMask);
		canvas.drawRect( new Rect( 0, 0, nWidth, nHeight), paint);
		canvas.drawBitmap( bmpOriginal, rectBitmap, rectDest, null);
		
		return bmpMask;
    }	
	/**
	 * Orientation 2 selects heightPixels, otherwise widthPixels; that value times dip is divided
	 * by 320 and rounded by adding 0.5 before truncation. At 720 px and 1 dip: 720/320 = 2.25,
	 * plus 0.5 is 2.75, giving 2.
	 */
	public static int diptoPixel(double dip,Context context) {
		int pixel = 0;
		// 화면 방향 가로
		if (context.getResources().getConfiguration().orientation == 2) {
			pixel = (int) (((context.getResources().getDisplayMetrics().heightPixels) * dip / 320) + 0.5);
		}
		// 화면 방향 세로
		else {
			pixel = (int) (((context.getResources().getDisplayMetrics().widthPixels) * dip / 320) + 0.5);
		}
		return pixel;
	}	
	
//	비율에 맞게 (Bitmap Image)
	public static Bitmap getResizedBitmap( String filePath, int nWidth, int nHeight){
		// Returns null for a null path or an undecodable file. An image already inside the box is
		// returned as is; otherwise it is shrunk with its aspect ratio kept.
		Bitmap bmReSize = null;
		float nResizeWidth = 0;
		float nResizeHeight = 0;

		if(filePath == null){
			return null;
		}
		Bitmap bmOriginal = BitmapFactory.decodeFile( filePath );

		if( bmOriginal != null ){
			float nOriginWidth = bmOriginal.getWidth();
			float nOriginHeight = bmOriginal.getHeight();

			//bitmap이미지가 요청한 크기보다 작을때 >> 그대로사용
			if( nWidth >= nOriginWidth && nHeight >= nOriginHeight ){
				return bmOriginal;
				
			//1. 가로만 큰 경우
			}else if( nWidth < nOriginWidth && nHeight >= nOriginHeight ){
				nResizeHeight = ( nOriginHeight * nWidth) / nOriginWidth;
				nResizeWidth = nWidth;				
			
			//2. 세로만 큰 경우
			}else if( nWidth >= nOriginWidth && nHeight < nOriginHeight ){
				nResizeWidth = ( nOriginWidth * nHeight) / nOriginHeight;
				nResizeHeight = nHeight;
			
			//3. 모두 큰 경우
			}else if( nWidth < nOriginWidth && nHeight < nOriginHeight ){
				// The side with the smaller ratio limits the fit. For a 1000x500 image in a
				// 400x400 box, 0.4 <= 0.8, so the result is 400x200.
				if( nWidth / nOriginWidth <= nHeight / nOriginHeight ){
					nResizeHeight = ( nOriginHeight * nWidth) / nOriginWidth;
					nResizeWidth = nWidth;
				}else{
					nResizeWidth = ( nOriginWidth * nHeight) / nOriginHeight;
					nResizeHeight = nHeight;
				}
			}
			bmReSize =  Bitmap.createScaledBitmap( bmOriginal, (int)nResizeWidth ,(int)nResizeHeight, true);
		}
		return bmReSize;
	}	
	
	/**
	 * nScaleOption goes straight to inSampleSize. The whole response body is buffered by
	 * BufferedHttpEntity before decoding.
	 */
	public static Bitmap getResizeBitmapByUrl( String url, int nScaleOption ){

		if( url == null ){
			return null;
		}
		
		// Scale 옵션 : 2=1/2 , 4=1/4 ...
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = nScaleOption;
		
		InputStream is = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);	
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity resEntity = response.getEntity();
				BufferedHttpEntity b_entity = new BufferedHttpEntity(resEntity); 
				is = b_entity.getContent();
			
			return  BitmapFactory.decodeStream ( is, null, options); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The finally block also runs after the return inside try, so the stream is closed on
			// success as well.
			if( is != null ){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}	
	
	/**
	 * Downloads and decodes at full resolution. Any exception is printed and null is returned.
	 */
	public static Bitmap getBitmapByUrl( String url ){
		if( url == null){
			return null;
		}
		
		Bitmap bitmap = null;
		InputStream is = null;
		
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity resEntity = response.getEntity();
				BufferedHttpEntity b_entity = new BufferedHttpEntity(resEntity); 
				is = b_entity.getContent();
			bitmap = BitmapFactory.decodeStream( b_entity.getContent() );
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally{
			try {
				if( is != null ){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1. The stream is left open for the
	 * caller to close.
	 */
	private static byte[] readAll( InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while( (n = is.read( buf)) != -1)
			out.write( buf, 0, n);
		return out.toByteArray();
	}
}
