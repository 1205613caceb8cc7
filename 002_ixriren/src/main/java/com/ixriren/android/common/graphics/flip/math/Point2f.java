/*
 * A mutable pair of public float coordinates, with Euclidean distance between two points and a
 * clone that copies both values into a new point.
 */
package com.ixriren.android.common.graphics.flip.math;

/**
 * A point in the plane.
 */
public class Point2f implements Cloneable {
	public float x;
	public float y;

	public Point2f() {
	}

	public Point2f(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public double distanceWithPoint(Point2f p) {
		return Math.sqrt((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y));
	}

	@Override
	public Object clone() {
		return new Point2f(x, y);
	}
}
