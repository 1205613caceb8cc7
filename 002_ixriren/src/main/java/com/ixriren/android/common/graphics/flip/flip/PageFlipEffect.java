/*
 * Draws a page-curl effect on a Canvas: the corner of the turning page follows the finger, and on
 * release it animates by itself until it reaches a target corner. beforePlay reads bitmaps and
 * page corners from a PageFlipStub and must run first, because onTouchEvent, play and update use
 * the points, lines and paints it builds. Touches set phrase and direction, and update turns a
 * corner position into four 4-vertex meshes: the revealed page, the fold back and two shadows.
 * play draws these meshes each frame and steps autoUpdate while phrase is 1004 or 1005. The
 * geometry is computed with y negated, in a y-up plane, and y is flipped back to screen
 * coordinates when the vertex arrays are written.
 */
package com.ixriren.android.common.graphics.flip.flip;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.Log;
import android.view.MotionEvent;

import com.ixriren.android.common.graphics.flip.AbstractEffect;
import com.ixriren.android.common.graphics.flip.EffectStub;
import com.ixriren.android.common.graphics.flip.math.Line2f;
import com.ixriren.android.common.graphics.flip.math.Point2f;

public class PageFlipEffect extends AbstractEffect {

	// 应该进入的地方（最终点）
	private Point2f trackPoint;
	// 应该划出的地方（用户点击的地方）
	private Point2f clickPoint;
	// 本身应该在的地方
	private Point2f tlPoint;
	private Point2f trPoint;
	private Point2f blPoint;
	private Point2f brPoint;
	/**
	 * Alternate bottom-left corner. It is the animation target when direction is 2000 and the
	 * starting corner for a left-side drag.
	 */
	private Point2f oblPoint;
	
	/**
	 * Bottom corners used only to hit-test a touch-down. When useToolBar is set they are raised by
	 * the toolbar bitmap height minus 5; otherwise they equal the bottom corners.
	 */
	private Point2f blPointT;
	private Point2f brPointT;
	// 直线
	private Line2f bLine;
	private Line2f tLine;
	private Line2f rLine;
	/**
	 * Runs from the touch point to the bottom-right corner. The fold line flipLine is
	 * perpendicular to it through the midpoint of the two.
	 */
	private Line2f dragLine;
	/**
	 * Runs from the touch point to the bottom-left corner. Its length limits how far the corner
	 * may be dragged.
	 */
	private Line2f restrictLine;
	private Line2f flipLine;
	// 计算阴影
	private Line2f shadowLine;
	private Line2f leftshadowLine;
	
	// 自动过程计算
	private Line2f collideLine;
	/**
	 * Straight path from the animated point to its target. autoUpdate steps along it in x and
	 * recomputes y from its slope and intercept.
	 */
	private Line2f routLine;
	private Point2f crossPoint;
	private Point2f tempPoint;
	private int statusBarHeight;
	private int bottomBarHeight;
	// Mesh
	private float[] flipPageVerts;
	private float[] nextPageVerts;
	private float[] shadowPageVerts;
	private float[] leftshadowPageVerts;
	
	// 正背面图 变量
	private Bitmap bitmapNow;
	private Bitmap bitmapPre;
	private Bitmap bitmapAfter;
	private Bitmap bitmapShadow;
	private Bitmap bitmapBack;
	private Bitmap bitmapToolbar;
	
	private Paint paintPicAfter;
	private Paint paintColor;
	private Paint paintBack;
	private Paint paintShadow;


	/**
	 * Set only by an accepted touch-down and cleared on the matching ACTION_UP. Without it,
	 * ACTION_MOVE ignores the finger.
	 */
	private boolean dragPermission;
	
	// 抬起手时的判断比例
	private float downX;
	private float upX;
	private float downY;
	private float upY;
	/**
	 * Seconds between touch-down and release. It is used with dragDistance to get a fling speed in
	 * pixels per second.
	 */
	private float interTime;
	private float dragDistance;
	private double distanceToBL;
	private double distanceToBR;
	
	/**
	 * Pixels moved in x per frame by autoUpdate: the restore speed when moving left toward a
	 * target, the flip speed when moving right.
	 */
	private static final float	ROUTE_RESTORE_SPEED	= 100f;
	private static final float	ROUTE_FLIP_SPEED	= 100f;
	private static final float INTER_DIS = 700f;	// 快速滑动判定速度（像素/秒）
	/**
	 * Intercept offset of the shadow line from the fold line. The left shadow uses +60, which puts
	 * it on the other side.
	 */
	private static final int SHADOW_WIDTH = 40;

	// 用户自定义计算的常量--初始点坐标数据
	private static int T_L_X;
	/**
	 * These are static, so every instance shares the corner values and each beforePlay overwrites
	 * them. Top corners get statusBarHeight added and bottom corners get bottomBarHeight
	 * subtracted.
	 */
	private static int T_L_Y;
	private static int T_R_X;
	private static int T_R_Y;
	private static int B_L_X;
	private static int B_L_Y;
	private static int B_R_X;
	private static int B_R_Y;

	private static int O_B_L_X;
	private static int O_B_L_Y;
	
	private int vertexCountFlipPage;
	private int vertexCountNextPage;
	private int vertexCountShadowPage;
	private int[] shadowcolors ;
	/**
	 * Same colors as shadowcolors with the first four entries swapped in pairs, so the gradient
	 * runs the opposite way across the strip.
	 */
	private int[] leftshadowcolors ;
	private short[] indices;
	/**
	 * Texture coordinates into the revealed-page bitmap. update overwrites them from nextPageVerts
	 * so the texture stays fixed to the screen.
	 */
	private float[] utCords;
	private float[] utCordsBack;
	private boolean useToolBar = false;
	
	private boolean fullToolbar = false;	// 如果toolbar是显示的

	/**
	 * Sizes each vertex array for four vertices and creates the reusable shadow lines. All corner
	 * geometry stays unset until beforePlay runs.
	 */
	public PageFlipEffect() {
		vertexCountFlipPage = 8 ;
		vertexCountNextPage = 8 ;
		vertexCountShadowPage = 8;
		this.flipPageVerts = new float[vertexCountFlipPage];
		this.nextPageVerts = new float[vertexCountNextPage];
		this.shadowPageVerts = new float[vertexCountNextPage];
		this.leftshadowPageVerts = new float[vertexCountShadowPage];
		shadowcolors = new int[] {0xbb222222, 0x00FFFFFF, 0xbb222222, 0x00FFFFFF, 0x5fff1100, 0x5fff1100, 0x5fff1100, 0x5fff1100 };
		leftshadowcolors = new int[] { 0x00FFFFFF, 0xbb222222, 0x00FFFFFF, 0xbb222222, 0x5fff1100, 0x5fff1100, 0x5fff1100, 0x5fff1100 };
		this.indices = new short[] { 0, 1, 2, 3 };
		utCords = new float[] { 0, 188, 139, 188, 0, 0, 188, 0 };
		utCordsBack = new float[] { 31, 31, 0f, 31, 31, 0f, 0f, 0f };
		paintPicAfter = new Paint();
		paintColor = new Paint();
		paintBack = new Paint();
		paintShadow = new Paint();
		shadowLine = new Line2f();
		leftshadowLine = new Line2f();
	}

	@Override
	public boolean beforePlay(EffectStub effectStub) {
		PageFlipStub pageFlipStub = (PageFlipStub) effectStub;
		
		phrase = pageFlipStub.getStartPhrase();
		direction = pageFlipStub.getDirection();
		
		bitmapPre = pageFlipStub.getBitmapBefore();
		bitmapNow = pageFlipStub.getBitmapCurrent();
		bitmapAfter = pageFlipStub.getBitmapAfter();
		bitmapBack = pageFlipStub.getBitmapPageBack();
		bitmapShadow = pageFlipStub.getBitmapPageShadow();


		Shader shader;	
		try{		
			// For direction 2000 the revealed area shows the next-page bitmap; otherwise it shows
			// the current one, since a left flip draws the previous page as the background. A null
			// bitmap leaves the paint without a shader.
			shader=direction == 2000 ? new BitmapShader(bitmapAfter, TileMode.CLAMP, TileMode.CLAMP) : new BitmapShader(bitmapNow, TileMode.CLAMP, TileMode.CLAMP);
		}catch(java.lang.NullPointerException e){
			e.printStackTrace();
			shader=null;
		} 
		paintPicAfter.setShader(shader);
		
		try{
			shader = new BitmapShader(bitmapBack, TileMode.CLAMP, TileMode.CLAMP);
		}catch(java.lang.NullPointerException e){
			e.printStackTrace();
			shader=null;
		}
		
		paintBack.setShader(shader);
		paintBack.setAlpha(245);

		Matrix m = new Matrix();
		m.setScale(-1, 1);
		Shader s = new BitmapShader(bitmapShadow, TileMode.CLAMP, TileMode.CLAMP);
		paintShadow.setShader(s);
		paintShadow.setAlpha(245);

		// The bar heights shift the corners here and offset both the background bitmap and the
		// touch y later, so all three stay aligned.
		statusBarHeight = pageFlipStub.getStatusBarHeight();
		bottomBarHeight = pageFlipStub.getBottomBarHeight();
		T_L_X = pageFlipStub.getT_l_x();
		T_L_Y = pageFlipStub.getT_l_y()+statusBarHeight;
		Log.e("T_L_X",T_L_X+"");
		Log.e("T_L_Y",T_L_Y+"");
		T_R_X = pageFlipStub.getT_r_x();
		T_R_Y = pageFlipStub.getT_r_y()+statusBarHeight;
		B_L_X = pageFlipStub.getB_l_x();
		B_L_Y = pageFlipStub.getB_l_y()-bottomBarHeight;
		B_R_X = pageFlipStub.getB_r_x();
		B_R_Y = pageFlipStub.getB_r_y()-bottomBarHeight;
		O_B_L_X = pageFlipStub.getO_b_l_x();
		O_B_L_Y = pageFlipStub.getO_b_l_y()-bottomBarHeight;

		// Negating y puts the corners in a y-up plane, where the lines' slopes and intercepts are
		// computed.
		tlPoint = new Point2f(T_L_X, -T_L_Y);
		trPoint = new Point2f(T_R_X, -T_R_Y);
		blPoint = new Point2f(B_L_X, -B_L_Y);
		brPoint = new Point2f(B_R_X, -B_R_Y);	
		oblPoint = new Point2f(O_B_L_X, -O_B_L_Y);		
		
		tLine = new Line2f(tlPoint, trPoint);
		bLine = new Line2f(blPoint, brPoint);
		rLine = new Line2f(trPoint, brPoint);
		
		
		//定义toolbar的位置
		if(useToolBar){
		fullToolbar = pageFlipStub.isFullToolbar(); // 如果toolbar是显示的
		bitmapToolbar = pageFlipStub.getBitmapToolbar();
		blPointT = new Point2f(B_L_X, -(B_L_Y-bitmapToolbar.getHeight()+5));
		brPointT = new Point2f(B_R_X, -(B_R_Y-bitmapToolbar.getHeight()+5));
		}else{
		blPointT = new Point2f(B_L_X, -B_L_Y);
		brPointT = new Point2f(B_R_X, -B_R_Y);		
		}
		// 绑定数据到初始值
		vertsInit();
		
		// Starting directly in an automatic phase places the moving point at a fixed start and
		// reports the new face to the callback at once. vertsInit, called just above, has already
		// collapsed every mesh.
		switch (phrase) {
			case 1004:
				if (direction == 2000) {
					this.trackPoint = new Point2f(100, -300);
					callback.updateFace(direction);
				} 
				result = true;
				break;
			case 1005:
				if (direction == 2001) {
					this.trackPoint = new Point2f(-300, -400);
					callback.updateFace(direction);
				}
				result = true;
				break;
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Advances one animation step, then draws the background page and the four meshes. It returns
	 * true only in phrase 1003, where nothing is drawn.
	 */
	@Override
	public boolean play(Canvas canvas) {
		switch (phrase) {
			case 1003:
				return true;
			case 1004:
				this.autoUpdate(this.trackPoint, direction == 2000 ? oblPoint : brPoint);
				break;
			case 1005:
				this.autoUpdate(this.trackPoint, direction == 2000 ? oblPoint : brPoint);
				break;
			default:
				break;
			}

			try{
				// The background is the current page unless a left flip is being dragged or
				// animated back (phrase 1002 or 1005), in which case the previous page lies
				// underneath.
				switch (direction) {
				case 2000:
					if (phrase != 1005) {
						canvas.drawBitmap(bitmapNow, 0, statusBarHeight, paintColor);
					}
					break;
				case 2001:
					if (phrase == 1004) {
						canvas.drawBitmap(bitmapNow, 0, statusBarHeight, paintColor);
					}else if (phrase == 1005) {
						canvas.drawBitmap(bitmapPre, 0, statusBarHeight, paintColor);
					}else if (phrase == 1002) {
						canvas.drawBitmap(bitmapPre, 0, statusBarHeight, paintColor);
					}
					break;
				default:
					break;
				}
			}catch(Exception e){
					
			} 
			
			// Draw order matters: the revealed page comes first, then the left shadow, then the
			// fold back over both, and the other shadow strip last.
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, vertexCountNextPage, nextPageVerts, 0, utCords, 0, null, 0, indices, 0, 4, paintPicAfter);
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, vertexCountShadowPage, leftshadowPageVerts, 0, null, 0, leftshadowcolors, 0, indices, 0, 4, paintColor);
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, vertexCountFlipPage, flipPageVerts, 0, utCordsBack, 0, null, 0, indices, 0, 4, paintBack);
			canvas.drawVertices(Canvas.VertexMode.TRIANGLE_STRIP, vertexCountShadowPage, shadowPageVerts, 0, null, 0, shadowcolors, 0, indices, 0, 4, paintColor);
			return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		

		float x = event.getX();
		// Touch y is made relative to the page area and negated to match the y-up geometry.
		float y = event.getY() - statusBarHeight;
		clickPoint = new Point2f(x, -y);
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			// A new drag is accepted only in phrase 1001. In any other phase the touch-down is
			// ignored entirely.
			if (phrase != 1001)
				break;
			distanceToBR = clickPoint.distanceWithPoint(brPointT);
			distanceToBL = clickPoint.distanceWithPoint(blPointT);
			// A press within 90 px of the raised bottom-right corner starts a forward flip; a
			// press near the bottom-left starts a flip back. The corner is then seeded one pixel
			// inside, so the first update gets a sloped drag line.
			if (distanceToBR < 90) {
				// 右侧翻
				this.dragPermission = true;
				phrase = 1002;
				direction = 2000;
				updateAfterShader();
				clickPoint = new Point2f(brPoint.x - 1, brPoint.y + 1);
				update(this.clickPoint, brPoint);
			} else if (this.distanceToBL < 90) {
				//左侧翻
				this.dragPermission = true;
				phrase = 1002;
				direction = 2001;
				updateAfterShader();

				clickPoint = new Point2f(oblPoint.x + 1, oblPoint.y + 1);
				update(this.clickPoint, brPoint);
			} else {
				Log.e("brPointT", brPointT.x + " " + brPointT.y);
				Log.e("blPointT", blPointT.x + " " + blPointT.y);
				Log.e("clickPoint", clickPoint.x + " " + clickPoint.y);
				Log.e("MotionEvent.ACTION_DOWN.error", "MotionEvent.ACTION_DOWN.error");
				// Any other press ends the effect at once, with result false.
				this.phrase = 1003;
				result = false;
			}
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragPermission) {
				switch (direction) {
				case 2000:
					this.update(this.clickPoint, brPoint);
					break;
				case 2001:
					// For a left flip the finger x is doubled and offset by O_B_L_X, so the corner
					// travels twice as far as the finger. For example, O_B_L_X = -480 with the
					// finger at 240 gives x = 0.
					Point2f lPoint = new Point2f(O_B_L_X + clickPoint.x * 2, clickPoint.y);
					this.update(lPoint, brPoint);
					break;
				default:
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean fromDrag = phrase == 1002;
			if (phrase == 1002) {
				// Cloned so that autoUpdate, which moves trackPoint in place, leaves clickPoint
				// unchanged.
				trackPoint = (Point2f) clickPoint.clone();
				switch (this.direction) {
					case 2000:
						// 判断到底是应该停留在哪
						if (clickPoint.x < B_R_X * 0.4) {
							if (dragPermission) {
								this.direction = 2000;
								this.phrase = 1004;
								result = true;
								callback.updateFace(direction);
							}
						}else{
							if (dragPermission) {
								this.direction = 2001;
								this.phrase = 1004;
							}
						}
						break;
					case 2001:
						// A backward flip is judged at 60% of the right edge. Either outcome
						// starts the animation from the current fold corner, flipPageVerts[0] and
						// [1], with y negated back into the y-up plane.
						if (clickPoint.x < B_R_X * 0.6) {
							if (dragPermission) {
									this.trackPoint = new Point2f(flipPageVerts[0], -flipPageVerts[1]);
									this.direction = 2000;
									this.phrase = 1005;
									
							}
						}else{
							if (dragPermission) {
								this.trackPoint = new Point2f(flipPageVerts[0], -flipPageVerts[1]);
								this.direction = 2001;
								this.phrase = 1005;
								callback.updateFace(direction);
								result = true;
							}
						}
						break;
					default:
						break;
				}
				this.dragPermission = false;
			}
			upX = x;
			upY = y;
			// Leftward releases are also checked as flings. For example, 300 px in 0.2 s is 1500
			// px/s, which exceeds INTER_DIS, so phrase becomes 1004. If a forward drag was already
			// turned into a return, the fling switches it back to completing.
			if (upX < downX) {
				interTime = (event.getEventTime() - event.getDownTime())/1000.0f;
				dragDistance = (float)Math.hypot(downX - upX, downY - upY);
				if (phrase != 1004 && dragDistance / interTime >= INTER_DIS) {
					phrase = 1004;
				} else if (fromDrag && direction == 2001 && dragDistance / interTime >= INTER_DIS) {
					direction = 2000;
					result = true;
					callback.updateFace(direction);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Rebinds the revealed-page texture once a touch-down has chosen the direction, using the same
	 * rule as beforePlay.
	 */
	private void updateAfterShader() {
		Shader shader;
		try {
			shader = direction == 2000 ? new BitmapShader(bitmapAfter, TileMode.CLAMP, TileMode.CLAMP) : new BitmapShader(bitmapNow, TileMode.CLAMP, TileMode.CLAMP);
		} catch (java.lang.NullPointerException e) {
			shader = null;
		}
		paintPicAfter.setShader(shader);
	}

	/**
	 * Puts every vertex on the x of the bottom-right corner, so every strip has zero width and
	 * draws nothing until update runs.
	 */
	private void vertsInit() {
		this.flipPageVerts[0] = brPoint.x;
		this.flipPageVerts[1] = brPoint.y;

		this.flipPageVerts[2] = brPoint.x;
		this.flipPageVerts[3] = brPoint.y;

		this.flipPageVerts[4] = brPoint.x;
		this.flipPageVerts[5] = brPoint.y;

		this.nextPageVerts[0] = brPoint.x;
		this.nextPageVerts[1] = brPoint.y;

		this.nextPageVerts[2] = brPoint.x;
		this.nextPageVerts[3] = -brPoint.y;

		this.nextPageVerts[4] = brPoint.x;
		this.nextPageVerts[5] = brPoint.y;


		this.nextPageVerts[6] = brPoint.x;
		this.nextPageVerts[7] = brPoint.y;

		this.shadowPageVerts[0] = brPoint.x;
		this.shadowPageVerts[1] = brPoint.y ;

		this.shadowPageVerts[2] = brPoint.x;
		this.shadowPageVerts[3] = -brPoint.y;

		this.shadowPageVerts[4] = brPoint.x;
		this.shadowPageVerts[5] = brPoint.y;


		this.shadowPageVerts[6] = brPoint.x;
		this.shadowPageVerts[7] = brPoint.y;


		this.leftshadowPageVerts[0] = brPoint.x;
		this.leftshadowPageVerts[1] = brPoint.y ;

		this.leftshadowPageVerts[2] = brPoint.x;
		this.leftshadowPageVerts[3] = -brPoint.y;

		this.leftshadowPageVerts[4] = brPoint.x;
		this.leftshadowPageVerts[5] = brPoint.y;


		this.leftshadowPageVerts[6] = brPoint.x;
		this.leftshadowPageVerts[7] = brPoint.y;
	}
	/**
	 * Turns a corner position into all four meshes. The fold is the perpendicular bisector between
	 * that position and the bottom-right corner, cut by the bottom edge and by either the right or
	 * the top edge. clickPoint is clamped and written back in place, and nothing is computed
	 * unless the drag line has line type 2.
	 */
	private void update(Point2f clickPoint, Point2f targetPoint) {
		// Keeps the corner from going below the bottom edge in the y-up plane.
		clickPoint.y = clickPoint.y > brPoint.y ? clickPoint.y : brPoint.y;
		this.dragLine = new Line2f(clickPoint, brPoint);
		restrictLine = new Line2f(clickPoint, blPoint);
		// 只处理普通斜线的情况
		if (this.dragLine.getLineType() == 2) {
				// If the corner lies farther than one page width from the bottom-left, it is
				// pulled back along that direction. For example, with B_L_X = 0, B_L_Y = B_R_Y =
				// 800, width 480 and corner (300, -400), the length is 500 and the corner becomes
				// (288, -416).
				if (restrictLine.length() > B_R_X - B_L_X) {
					float oldY = -this.B_L_Y;
					oldY = clickPoint.y - oldY;
					oldY /= restrictLine.length();
					float oldX= clickPoint.x - this.B_L_X;
					oldX /= restrictLine.length();
					// 新宽度
					float rectWidth = B_R_X - B_L_X;
					clickPoint.x = B_L_X + oldX * rectWidth;
					clickPoint.y = -(B_R_Y - oldY * rectWidth);
				}

		// Every point on the fold is equally far from the corner and from the corner's resting
		// place, so the fold passes through their midpoint with slope -1/k.
		crossPoint = new Point2f((clickPoint.x + brPoint.x) / 2, (clickPoint.y + brPoint.y) / 2);
		this.flipLine = new Line2f(-1 / dragLine.getK(), this.crossPoint );
		// 折线与底边的交点
		this.tempPoint = this.flipLine.calCrossPointWithSpecialLine(this.bLine);

		// A fold that meets the bottom line left of the page is pinned to the bottom-left corner.
		if(this.tempPoint.x < blPoint.x) {
			tempPoint = blPoint;
		}
		this.flipLine.setStartPoint(this.tempPoint);
		this.flipLine.setEndPoint(this.flipLine.calCrossPointWithSpecialLine(this.rLine));
		//阴影
		shadowLine.setK(this.flipLine.getK());
		shadowLine.setB(this.flipLine.getB() - SHADOW_WIDTH);
		
		this.tempPoint =  shadowLine.calCrossPointWithSpecialLine(this.bLine);
		if(this.tempPoint.x < blPoint.x) {
			tempPoint = blPoint;
		}
		shadowLine.setStartPoint(tempPoint);
		
		leftshadowLine.setK(this.flipLine.getK());
		leftshadowLine.setB(this.flipLine.getB() + 60);
		
		tempPoint =  leftshadowLine.calCrossPointWithSpecialLine(this.bLine);
		if(this.tempPoint.x < blPoint.x) {
			tempPoint = blPoint;
		}
		leftshadowLine.setStartPoint(tempPoint);
		
		// While the fold reaches the right edge below the top, the folded part is a triangle, and
		// its last two vertices repeat the right-edge point.
		if (this.flipLine.getEndPoint().y < this.trPoint.y) {
			shadowLine.setEndPoint(shadowLine.calCrossPointWithSpecialLine(this.rLine));
			leftshadowLine.setEndPoint(leftshadowLine.calCrossPointWithSpecialLine(this.rLine));
			// nextPageVerts[2] and [3] are never rewritten here, so they stay at the bottom-right
			// corner set by vertsInit.
			nextPageVerts[0] = this.flipLine.getStartPoint().x;
			nextPageVerts[1] = -this.flipLine.getStartPoint().y ;
			nextPageVerts[4] = this.flipLine.getEndPoint().x;
			nextPageVerts[5] = -this.flipLine.getEndPoint().y ;
			
			nextPageVerts[6] = this.flipLine.getEndPoint().x;
			nextPageVerts[7] = -this.flipLine.getEndPoint().y;
			
			
			flipPageVerts[0] = clickPoint.x;
			flipPageVerts[1] = -clickPoint.y;
			flipPageVerts[2] = this.flipLine.getStartPoint().x;
			flipPageVerts[3] = -this.flipLine.getStartPoint().y;
			flipPageVerts[4] = this.flipLine.getEndPoint().x;
			flipPageVerts[5] = -this.flipLine.getEndPoint().y;
			flipPageVerts[6] = this.flipLine.getEndPoint().x;
			flipPageVerts[7] = -this.flipLine.getEndPoint().y;			
			
			shadowPageVerts[0] = nextPageVerts[0];
			shadowPageVerts[1] = nextPageVerts[1];
			shadowPageVerts[2] = shadowLine.getStartPoint().x;
			shadowPageVerts[3] = -shadowLine.getStartPoint().y;	
			shadowPageVerts[4] = nextPageVerts[4];
			shadowPageVerts[5] = nextPageVerts[5];
			shadowPageVerts[6] = shadowLine.getEndPoint().x;
			shadowPageVerts[7] = -shadowLine.getEndPoint().y;	
			
			leftshadowPageVerts[0] = leftshadowLine.getStartPoint().x;
			leftshadowPageVerts[1] = -leftshadowLine.getStartPoint().y;
			leftshadowPageVerts[2] = nextPageVerts[0];
			leftshadowPageVerts[3] = nextPageVerts[1];	
			leftshadowPageVerts[4] = leftshadowLine.getEndPoint().x;
			leftshadowPageVerts[5] = -leftshadowLine.getEndPoint().y;
			leftshadowPageVerts[6] = nextPageVerts[4];
			leftshadowPageVerts[7] = nextPageVerts[5];	
		} else {
			// 折线越过顶边
			this.collideLine = new Line2f(clickPoint, this.flipLine.getEndPoint());
			this.collideLine.setEndPoint(this.collideLine.calCrossPointWithSpecialLine(this.tLine));
			
			this.flipLine.setEndPoint(this.flipLine.calCrossPointWithSpecialLine(this.tLine));
			
			shadowLine.setEndPoint(shadowLine.calCrossPointWithSpecialLine(this.tLine));
			
			leftshadowLine.setEndPoint(leftshadowLine.calCrossPointWithSpecialLine(this.tLine));
			
			nextPageVerts[0] = this.flipLine.getStartPoint().x;
			nextPageVerts[1] = -this.flipLine.getStartPoint().y ;
			nextPageVerts[4] = this.flipLine.getEndPoint().x;
			nextPageVerts[5] = -this.flipLine.getEndPoint().y ;
			
			nextPageVerts[6] = trPoint.x;
			nextPageVerts[7] = -trPoint.y;
			
			flipPageVerts[0] = clickPoint.x;
			flipPageVerts[1] = -clickPoint.y;
			flipPageVerts[2] = this.flipLine.getStartPoint().x;
			flipPageVerts[3] = -this.flipLine.getStartPoint().y;
			flipPageVerts[4] = this.collideLine.getEndPoint().x;
			flipPageVerts[5] = -this.collideLine.getEndPoint().y;
			flipPageVerts[6] = this.flipLine.getEndPoint().x;
			flipPageVerts[7] = -this.flipLine.getEndPoint().y;	
			
			shadowPageVerts[0] = nextPageVerts[0];
			shadowPageVerts[1] = nextPageVerts[1];
			shadowPageVerts[2] = shadowLine.getStartPoint().x;
			shadowPageVerts[3] = -shadowLine.getStartPoint().y;	
			shadowPageVerts[4] = nextPageVerts[4];
			shadowPageVerts[5] = nextPageVerts[5];
			shadowPageVerts[6] = shadowLine.getEndPoint().x;
			shadowPageVerts[7] = -shadowLine.getEndPoint().y;	
			
			leftshadowPageVerts[0] = leftshadowLine.getStartPoint().x;
			leftshadowPageVerts[1] = -leftshadowLine.getStartPoint().y;
			leftshadowPageVerts[2] = nextPageVerts[0];
			leftshadowPageVerts[3] = nextPageVerts[1];	
			leftshadowPageVerts[4] = leftshadowLine.getEndPoint().x;
			leftshadowPageVerts[5] = -leftshadowLine.getEndPoint().y;
			leftshadowPageVerts[6] = nextPageVerts[4];
			leftshadowPageVerts[7] = nextPageVerts[5];
		}

			
			// Texture coordinates equal the revealed-page vertices shifted up by statusBarHeight,
			// matching the bitmap offset in play, so the next page appears fixed in place.
			for(int i = 0; i < shadowPageVerts.length; i ++) {
				if(i % 2 != 0) {
					utCords[i] = nextPageVerts[i] - statusBarHeight;
				}else{
					utCords[i] = nextPageVerts[i] ;
				}
			}
		}
	}

	/**
	 * Moves the animated point 100 px in x toward the target along the straight line between them,
	 * then recomputes the fold. Phrase 1003 is set once x already equals the target, which ends
	 * play's animation. Because the point is changed in place, trackPoint itself advances frame by
	 * frame.
	 */
	private void autoUpdate(Point2f clickPoint, Point2f brPoint) {
		if (clickPoint == null) {
			// With no point to move, the animation stops instead.
			phrase = 1003;
			return;
		}

		if (clickPoint.x == brPoint.x) {
			this.phrase = 1003;
			return;
		}

		this.routLine = new Line2f(clickPoint, brPoint);

		if (clickPoint.x > brPoint.x) {
			clickPoint.x -= ROUTE_RESTORE_SPEED;
			// Clamping makes the last step land exactly on the target x, so the next call sees
			// equal x and stops. For example, a step from x = 430 toward 480 gives 530, which is
			// clamped to 480.
			if (clickPoint.x < brPoint.x) {
				clickPoint.x = brPoint.x;
			}
			clickPoint.y = this.routLine.getK() * clickPoint.x + this.routLine.getB();
		} else {
			clickPoint.x += ROUTE_FLIP_SPEED;
			if (clickPoint.x > brPoint.x) {
				clickPoint.x = brPoint.x;
			}
			clickPoint.y = this.routLine.getK() * clickPoint.x + this.routLine.getB();
		}
		update(clickPoint, brPoint);
	}
}
