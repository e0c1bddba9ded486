/*
 * Holds three separate point lists keyed by Type, plus a running per-axis minimum and maximum.
 * Callers update those bounds only through addMinPoint and addMaxPoint; adding points to the lists
 * never changes them. getPointXY copies one list into parallel x and y arrays for drawing.
 */
package com.daltatra.m.model;

import java.util.ArrayList;

/**
 * 成长数据模型，按类型保存坐标点。
 */
public class Growth implements BaseModel {
	// 各个类型的点
	private ArrayList<Point> mixPoints = new ArrayList<Point>(12);// MIN 类型的点
	private ArrayList<Point> maxPoints = new ArrayList<Point>(12);// MAX 类型的点
	private ArrayList<Point> userPoints = new ArrayList<Point>(12);// USER 类型的点
	// 已添加坐标中 x、y 各自的最小值和最大值
	private Point minPoint = null;
	/**
	 * Both bounds stay null until their add method is first called.
	 */
	private Point maxPoint = null;
	// 点的类型
	public enum Type {
		MIN, MAX, USER;
	}
	// 根据类型获得对应的点的集合.
	public ArrayList<Point> getPointsByType(Type type) {
		// Returns the live list, not a copy, so a caller's changes alter this model; a null type
		// throws NullPointerException at the switch.
		ArrayList<Point> mTmp = null;
		switch (type) {
		case MIN:
			mTmp = mixPoints;
			break;
		case MAX:
			mTmp = maxPoints;
			break;
		case USER:
			mTmp = userPoints;
			break;
		default:
			break;
		}
		return mTmp;
	}
	// 返回相应类型的坐标：第 0 行为 x 坐标，第 1 行为 y 坐标
	public float[][] getPointXY(Type type){
		float[][] pointXY = new float[2][0];
		switch (type) {
		case MIN:
			int count1 = mixPoints.size();
			// For example points (1,5) and (2,7) give x row [1,2] and y row [5,7]; an empty list
			// gives two empty rows.
			float[] mixX =new float[count1];
			float[] mixY =new float[count1];
			for (int i = 0; i< count1; i++) {
				mixX[i] = mixPoints.get(i).mX;
				mixY[i] = mixPoints.get(i).mY;
			}
			pointXY[0] = mixX;
			pointXY[1] = mixY;
			break;
		case MAX:
			int count2 = maxPoints.size();
			float[] maxX =new float[count2];
			float[] maxY =new float[count2];
			for (int i = 0; i< count2; i++) {
				maxX[i] = maxPoints.get(i).mX;
				maxY[i] = maxPoints.get(i).mY;
			}
			pointXY[0] = maxX;
			pointXY[1] = maxY;
			break;
		case USER:
			int count = userPoints.size();
			float[] userX =new float[count];
			float[] userY =new float[count];
			for (int i = 0; i< count; i++) {
				userX[i] = userPoints.get(i).mX;
				userY[i] = userPoints.get(i).mY;
			}
			pointXY[0] = userX;
			pointXY[1] = userY;
			
			break;
		default:
			break;
		}
		return pointXY ;
	}
	// 根据类型添加一组点。
	public void addAllPoints(Type type, ArrayList<Point> points) {
		switch (type) {
		case MIN:
			 mixPoints.addAll(points);
			break;
		case MAX:
			maxPoints.addAll(points);
			break;
		case USER:
			userPoints.addAll(points);
			break;
		}
	}

	public Point getMaxPoint() {
		return maxPoint;
	}

	public Point getMinPoint() {
		return minPoint;
	}

	// 记录 x、y 各自的最大值
	public void addMaxPoint(float x, float y) {
		// The first call stores the point as given; later calls keep each axis's maximum
		// separately, so the result may match no added point, e.g. (1,9) then (4,2) gives (4,9).
		if (null == maxPoint) {
			maxPoint = new Point(x, y);
		} else {
			float maxX = Math.max(x, maxPoint.mX);
			float maxY = Math.max(y, maxPoint.mY);
			// A new Point is made instead of changing the old one, so a Point already returned by
			// getMaxPoint stays as it was.
			maxPoint = new Point(maxX, maxY);
		}
	}
	// 记录 x、y 各自的最小值
	public void addMinPoint(float x,float y){
		if (null == minPoint) {
			minPoint = new Point(x,y) ;
		}else {
			// Same per-axis rule as addMaxPoint: (1,9) then (4,2) gives (1,2).
			float minX = Math.min(x, minPoint.mX);
			float minY = Math.min(y, minPoint.mY);
			minPoint = new Point(minX, minY);
		}
	}
	//添加单个点
	public void addPoint(Type type,Point point) {
		switch (type) {
		case MIN:
			mixPoints.add(point);
			break;
			
			case MAX:
				maxPoints.add(point);
			break;
			
			case USER:
				userPoints.add(point);
				
			
			break;
		}
	}
	// 由坐标创建并添加单个点
		public void addPoint(Type type, float x,float y) {
			switch (type) {
			case MIN:
				mixPoints.add(new Point(x, y));
				break;

			case MAX:
				maxPoints.add(new Point(x, y));
				break;

			case USER:
				userPoints.add(new Point(x, y));

				break;
			}
		}
		// 坐标点
		public static class Point {
			// 一个点的横向坐标值。
			public float mX;
			// 一个点的纵向坐标值
			public float mY;

			public Point(float x, float y) {
				mX = x;
				mY = y;
			}
		}
	

}
