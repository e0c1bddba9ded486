/*
 * Holds three growth curves, MIN, MAX and USER, as point lists plus a bounding box kept in
 * minPoint and maxPoint. Points go in through addPoint or addAllPoints keyed by Type and come out
 * either as the list itself or as parallel x and y float arrays. The bounds are updated
 * separately, through addMinPoint and addMaxPoint, never by adding points to a curve.
 */
package com.dorrora.member.bean;

import java.util.ArrayList;

public class Growth {

	/**
	 * Holds the MIN curve; getPointsByType hands out these lists themselves, so changes made by
	 * callers show up here.
	 */
	private ArrayList<Point> mixPoints;
	private ArrayList<Point> maxPoints;
	private ArrayList<Point> userPoints;

	private Point minPoint = null;
	private Point maxPoint = null;

	public Growth() {
		mixPoints = new ArrayList<Point>(12);
		maxPoints = new ArrayList<Point>(12);
		userPoints = new ArrayList<Point>(12);
	}

	public ArrayList<Point> getPointsByType(Type mType) {
		ArrayList<Point> points = null;
		switch (mType) {
		case MIN:
			points = this.mixPoints;
			break;
		case MAX:
			points = this.maxPoints;
			break;
		case USER:
			points = this.userPoints;
			break;
		}
		return points;
	}

	/**
	 * Copies one curve into xy[0] for x values and xy[1] for y values at matching indices; e.g.
	 * points (1,3) and (2,5) give {{1,2},{3,5}}. An empty curve gives two empty arrays.
	 */
	public float[][] getPointXY(Type mType) {
		float[][] xy = new float[2][0];
		switch (mType) {
		case MIN:
			int size_mix = mixPoints.size();
			float[] xs_mix = new float[size_mix];
			float[] ys_mix = new float[size_mix];
			for (int i = 0; i < size_mix; i++) {
				xs_mix[i] = this.mixPoints.get(i).mX;
				ys_mix[i] = this.mixPoints.get(i).mY;
			}
			xy[0] = xs_mix;
			xy[1] = ys_mix;

			break;
		case MAX:
			int size_max = maxPoints.size();
			float[] xs_max = new float[size_max];
			float[] ys_max = new float[size_max];
			for (int i = 0; i < size_max; i++) {
				xs_max[i] = this.maxPoints.get(i).mX;
				ys_max[i] = this.maxPoints.get(i).mY;
			}
			xy[0] = xs_max;
			xy[1] = ys_max;
			break;
		case USER:
			int size_user = userPoints.size();
			float[] xs_user = new float[size_user];
			float[] ys_user = new float[size_user];
			for (int i = 0; i < size_user; i++) {
				xs_user[i] = this.userPoints.get(i).mX;
				ys_user[i] = this.userPoints.get(i).mY;
			}
			xy[0] = xs_user;
			xy[1] = ys_user;
			break;
		default:
			break;
		}
		return xy;
	}

	/**
	 * Appends after any points already held for that type; a null list throws.
	 */
	public void addAllPoints(Type mType, ArrayList<Point> points) {
		switch (mType) {
		case MIN:
			this.mixPoints.addAll(points);
			break;
		case MAX:
			this.maxPoints.addAll(points);
			break;
		case USER:
			this.userPoints.addAll(points);
			break;
		default:
			break;
		}
	}

	public Point getMaxPoint() {
		return maxPoint;
	}

	public Point getMinPoint() {
		return minPoint;
	}

	/**
	 * Merges each coordinate separately, so the result need not be a real point: current (3,5)
	 * plus (4,2) becomes (4,5).
	 */
	public void addMaxPoint(float mX, float mY) {
		if (this.maxPoint == null) {
			maxPoint = new Point(mX, mY);
			return;
		}
		mX = Math.max(mX, this.maxPoint.mX);
		mY = Math.max(mY, this.maxPoint.mY);
		maxPoint = new Point(mX, mY);
	}

	/**
	 * Same per-coordinate merge using the minimum: current (3,5) plus (4,2) becomes (3,2).
	 */
	public void addMinPoint(float mX, float mY) {
		if (this.minPoint == null) {
			minPoint = new Point(mX, mY);
			return;
		}
		mX = Math.min(mX, this.minPoint.mX);
		mY = Math.min(mY, this.minPoint.mY);
		minPoint = new Point(mX, mY);
	}

	public void addPoint(Type mType, Point point) {
		switch (mType) {
		case MIN:
			this.mixPoints.add(point);
			break;
		case MAX:
			this.maxPoints.add(point);
			break;
		case USER:
			this.userPoints.add(point);
			break;
		default:
			break;
		}
	}

	public void addPoint(Type mType, float mX, float mY) {
		switch (mType) {
		case MIN:
			this.mixPoints.add(new Point(mX, mY));
			break;
		case MAX:
			this.maxPoints.add(new Point(mX, mY));
			break;
		case USER:
			this.userPoints.add(new Point(mX, mY));
			break;
		default:
			break;
		}
	}

	public static enum Type {
		MIN, MAX, USER;
	}

	public static class Point {
		public float mX;
		public float mY;

		public Point(float mX, float mY) {
			this.mX = mX;
			this.mY = mY;
		}
	}
}
