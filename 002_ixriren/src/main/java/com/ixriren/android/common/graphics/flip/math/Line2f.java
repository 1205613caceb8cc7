package com.ixriren.android.common.graphics.flip.math;

/**
 * line formula : y = k * x + b; <br>
 * k = (y2 - y1) / (x2 - x1); <br>
 * b = y - k * x; <br>
 * parallel lines to y axis of special treatment line;
 */
public class Line2f {
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	public static final int ORDINARY = 2;

	private Point2f startPoint;
	private Point2f endPoint;

	private float k;
	private float b;
	private int lineType;

	public Line2f() {
	}

	public Line2f(Point2f startPoint, Point2f endPoint) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;

		// Vertical is tested first, so two equal points are classed VERTICAL and the slope formula
		// below never divides by zero.
		if (endPoint.x == startPoint.x) {
			// parallel lines to y axis
			specialLine2f(VERTICAL);

		} else if (endPoint.y == startPoint.y) {
			// parallel lines to x axis
			specialLine2f(HORIZONTAL);
		} else {
			// at this moment the linear equations are y = k * x + b
			k = (startPoint.y - endPoint.y) / (startPoint.x - endPoint.x);
			b = endPoint.y - k * endPoint.x;

			lineType = ORDINARY;
		}
	}

	/**
	 * Builds y = k * x + b through p. lineType keeps its default 0, the VERTICAL value, until
	 * setLineType is called.
	 */
	public Line2f(float k, Point2f p) {
		this.k = k;
		this.b = p.y - k * p.x;
		startPoint = new Point2f();
		endPoint = new Point2f();
	}

	/**
	 * For VERTICAL, b holds the x the line passes through; for HORIZONTAL, b holds its y. Any
	 * other value leaves k, b and lineType unchanged.
	 */
	public void specialLine2f(int postion) {
		switch(postion) {
		case VERTICAL : 
			k = 2.1474836E09F;
			b = startPoint.x;
			lineType = Line2f.VERTICAL;
		break;
		
		case HORIZONTAL :
			k = 0;
			b = startPoint.y;
			lineType = Line2f.HORIZONTAL;
		break;
		}
	}

	/**
	 * (1) determine whether the intersection (intersect certainly there are
	 * parallel lines to y axis of case); <br>
	 * (2) parallel lines to y axis of case。
	 */
	public Point2f calCrossPointWithSpecialLine(Line2f line2) {
		// Only vertical or horizontal partners are solved; an ORDINARY line2 gives null. Example:
		// this y = 2x + 1 with a vertical line2 whose b is 3 gives (3, 7).
		if (line2.lineType == Line2f.ORDINARY)
			return null;

		Point2f crossPoint = new Point2f();
		switch (line2.lineType) {

		case VERTICAL:
			crossPoint.x = line2.b;
			crossPoint.y = this.k * crossPoint.x + this.b;
			break;

		case HORIZONTAL:
			crossPoint.y = line2.b;
			// When this line is HORIZONTAL its k is 0, so this float division yields infinity or
			// NaN rather than throwing.
			crossPoint.x = (crossPoint.y - this.b) / this.k;
			break;
		}
		return crossPoint;
	}

	/**
	 * Get a point parallel to X axis Y value corresponding to the X value;
	 */
	public float getXWithY(final float y) {
		if (lineType == VERTICAL)
			return b;

		if (lineType == HORIZONTAL)
			return 0;

		else
			return (y - b) / k;
	}

	/**
	 * Get a point parallel to the Y axis X value corresponding to the Y value;
	 */
	public float getYWithX(final float x) {
		if (lineType == VERTICAL)
			return 0;

		if (lineType == HORIZONTAL)
			return b;
		else
			return k * x + b;
	}

	public float length() {
		return (float) Math.sqrt(Math.pow(startPoint.x - endPoint.x, 2) + Math.pow(startPoint.y - endPoint.y, 2));
	}

	public int getLineType() {
		return lineType;
	}

	public void setLineType(final int ineType) {
		this.lineType = ineType;
	}

	public Point2f getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Point2f startPoint) {
		this.startPoint = startPoint;
	}

	public Point2f getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Point2f endPoint) {
		this.endPoint = endPoint;
	}

	public float getK() {
		return k;
	}

	public void setK(final float k) {
		this.k = k;
	}

	public float getB() {
		return b;
	}

	public void setB(final float b) {
		this.b = b;
	}

}
