/*
 * Draws a line chart of up to two integer series over labeled axes. initValue must run first: it
 * derives the origin, axis lengths and tick spacing from the given size. onDraw then draws the
 * axes, ticks and labels, maps each value to a pixel height through getYDataPoint, and joins each
 * series' points in its own color.
 */
package com.cs090.agent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.cs090.agent.util.Utils;

public class StatisticsOneView extends View {
	private int xPoint = 0; // 原点的X坐标
	private int yPoint = 0; // 原点的Y坐标
	private int xLengh = 240; // x轴的长度
	private int yLengh = 320; // y轴的长度
	private int xScale = 5; // 刻度的长度
	private int yScale = 5; // 刻度的长度
	private int widthBorder = 40;
	private String[] xLableArray; // 存放X轴坐标值
	private int[] yLableArray; // 存放Y轴坐标值
	private int[] dataArray1; // 数据
	private int[] dataArray2; // 数据
	private int color;
	private int displayWidth;

	public StatisticsOneView(Context context) {
		super(context);
		displayWidth = Utils.GetScreenWidth(context);
	}

	public void initValue(int screenWidth, int ScreenHeight, String[] xLable,
			int[] yLable, int[] dataArray1, int[] dataArray2) {
		// With width 480 and height 400 from the initial origin: xPoint 40, yPoint 322, xLengh
		// 400, yLengh 282.
		xPoint = xPoint + widthBorder;
		yPoint = ScreenHeight - widthBorder - 38;
		xLengh = screenWidth - widthBorder * 2;
		yLengh = ScreenHeight - widthBorder * 2 - 38;
		// One gap fewer than labels, since the first label sits on the origin; a single label
		// gives a scale of 0.
		xScale = getScale(xLable.length - 1, xLengh);
		yScale = getScale(yLable.length - 1, yLengh);
		xLableArray = xLable;
		yLableArray = yLable;
		this.dataArray1 = dataArray1;
		this.dataArray2 = dataArray2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);// 设置画笔颜色
		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#00abf3"));// 设置画笔颜色
		paint2.setTextSize(20);
		paint2.setStrokeWidth(3);

		Paint paint4 = new Paint();
		paint4.setStyle(Paint.Style.FILL);
		paint4.setAntiAlias(true);
		paint4.setColor(Color.parseColor("#4dc47a"));// 设置画笔颜色
		paint4.setTextSize(20);
		paint4.setStrokeWidth(3);

		Paint paint3 = new Paint();
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setAntiAlias(true);
		paint3.setColor(Color.BLACK);
		// Displays wider than 480 px get larger text; paint4 keeps size 20 unless the smallest
		// sizes apply.
		if (displayWidth > 480) {
			paint.setTextSize(44);
			paint2.setTextSize(26);
			paint3.setTextSize(26);
		} else if (displayWidth > 480) {
			paint.setTextSize(36);
			paint2.setTextSize(20);
			paint3.setTextSize(20);
		} else {
			paint.setTextSize(16);
			paint2.setTextSize(18);
			paint3.setTextSize(12);
			paint4.setTextSize(18);
		}
		// 画X轴线
		canvas.drawLine(xPoint, yPoint, xPoint + xLengh, yPoint, paint);
		// 画X轴箭头
		canvas.drawLine(xPoint + xLengh - 6, yPoint - 3, xPoint + xLengh,
				yPoint, paint);
		canvas.drawLine(xPoint + xLengh - 6, yPoint + 3, xPoint + xLengh,
				yPoint, paint);
		// 画Y轴线
		canvas.drawLine(xPoint, yPoint, xPoint, yPoint - yLengh, paint);
		// 画Y轴箭头
		canvas.drawLine(xPoint + 3, yPoint - yLengh + 6, xPoint, yPoint
				- yLengh, paint);
		canvas.drawLine(xPoint - 3, yPoint - yLengh + 6, xPoint, yPoint
				- yLengh, paint);
		// 画X轴刻度
		for (int i = 0; xLableArray != null && i < xLableArray.length; i++) {

			canvas.drawLine(xPoint + xScale * i, yPoint - 3, xPoint + xScale * i, yPoint, paint);
			canvas.drawText(xLableArray[i], xPoint + xScale * i - 5, yPoint + 30, paint3);
			int ydata = 0;
			if (dataArray1 != null && dataArray1.length > 0 && i < dataArray1.length) {
				ydata = getYDataPoint(dataArray1[i]);
				// A point whose computed y is exactly 0 is skipped along with its label and its
				// line to the next point.
				if (ydata != 0) {
					canvas.drawCircle(xPoint + xScale * i, ydata, 5.0f,
							paint2);
					// Each drawn point except the last draws the segment to its neighbour, so n
					// points give n-1 segments.
					if (dataArray1.length > i + 1) {
						canvas.drawLine(xPoint + xScale * i,
								getYDataPoint(dataArray1[i]),
								xPoint + xScale * (i + 1),
								getYDataPoint(dataArray1[i + 1]),
								paint2);
					}
					canvas.drawText(dataArray1[i] + "", xPoint + xScale * i, ydata - 10, paint);
				}
			}
			if (dataArray2 != null && dataArray2.length > 0 && i < dataArray2.length) {
				ydata = getYDataPoint(dataArray2[i]);
				if (ydata != 0) {
					canvas.drawCircle(xPoint + xScale * i, ydata, 5.0f, paint4);
					if (dataArray2.length > i + 1) {
						canvas.drawLine(xPoint + xScale * i,
								getYDataPoint(dataArray2[i]),
								xPoint + xScale * (i + 1),
								getYDataPoint(dataArray2[i + 1]),
								paint4);
					}
					canvas.drawText(dataArray2[i] + "", xPoint + xScale * i, ydata - 10, paint);
				}
			}

		}
		// 画Y轴刻度
		for (int i = 0; yLableArray != null && i < yLableArray.length; i++) {
			canvas.drawLine(xPoint, yPoint - yScale * i, xPoint + 3, yPoint
					- yScale * i, paint);
			// Y labels sit 30 px left of the axis, or 40 px on displays wider than 480 px, to fit
			// the larger text.
			int offset = 30;
			if (displayWidth > 480) {
				offset = 40;
			}
			canvas.drawText(String.valueOf(yLableArray[i]), xPoint - offset, yPoint -
					yScale * i + 3, paint3);
		}

	}

	/**
	 * 获取刻度的值
	 * 
	 * @param itemNum
	 *            项目数
	 * @param length
	 *            总长度
	 * @return 刻度
	 */
	private int getScale(int itemNum, int length) {
		// Floors (length - 10) / itemNum: 400 px over 4 gaps gives remainder 2 and a scale of 97;
		// no gaps or no length gives 0.
		if (itemNum > 0 && length > 0) {

			int remainder = (length - 10) % (itemNum);
			return (length - 10 - remainder) / (itemNum);
		} else {
			return 0;
		}
	}

	/**
	 * 获取对应的Y坐标点
	 */
	private int getYDataPoint(int data) {
		double yScale_db = yScale;// 纵坐标刻度值（px）
		// 每个数值单位对应的像素数
		double pxSize = yScale_db / yLableArray[1];
		int last = data % yLableArray[1];
		// With yScale 50 and a step of 20, data 40 maps to yPoint - 100, while 50 maps to yPoint -
		// 100 - 25 using 2.5 px per unit for the remainder of 10.
		if (last == 0) {
			return yPoint
					- (data / yLableArray[1]) * yScale;
		} else {
			return yPoint
					- (data / yLableArray[1]) * yScale
					- (int) (pxSize * last);
		}
	}
}
