/*
 * Draws a radar-style scan made of four concentric white rings and a filled disc shaded by a sweep
 * gradient that a background thread rotates. start launches ScanThread, which every 20 ms advances
 * the angle by 2 degrees, rebuilds the shared matrix under a lock and requests a redraw. onDraw
 * applies that matrix before painting the disc. stop interrupts the thread and clears the flag
 * that ends its loop.
 */
package com.welvitec.enterprise.publishgoods;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描所使用的自定义View
 */
public class ScanView extends View {
	private Matrix matrix =new Matrix();
	/**
	 * volatile so the worker thread sees stop() clearing it.
	 */
	private volatile boolean isStart=false;
	private ScanThread mThread = new ScanThread();
	/**
	 * Rotation angle in degrees; -90 turns the gradient's start from the 3 o'clock direction to 12
	 * o'clock.
	 */
	private int start = -90;
	public ScanView(Context context) {
		super(context);
	}

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override 
	 protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		this.setBackgroundColor(Color.TRANSPARENT);
		//第一步画四个同心圆环
		 //画笔
         Paint   paint=new Paint();
         //设置抗锯齿
         paint.setAntiAlias(true);
         //画笔风格
         paint.setStyle(Paint.Style.STROKE);
         //画笔颜色
         paint.setColor(Color.WHITE);
         //画笔宽度，单位px
         paint.setStrokeWidth(1);
         // Radii are 2/7 to 5/7 of the width, e.g. 200, 300, 400 and 500 px for a 700 px wide
         // view.
         canvas.drawCircle(getWidth()/2,getHeight()/2, 2*getWidth()/7, paint);
         canvas.drawCircle(getWidth()/2,getHeight()/2, 3*getWidth()/7, paint);
         canvas.drawCircle(getWidth()/2,getHeight()/2, 4*getWidth()/7, paint);
         canvas.drawCircle(getWidth()/2,getHeight()/2, 5*getWidth()/7, paint);    
           
         //paint2用于画雷达扇形图案  
         Paint       paint2=new Paint();
         paint2.setAntiAlias(true);
         paint2.setStyle(Paint.Style.FILL);
         int[]      colors=new int[]{
                 Color.TRANSPARENT
                 ,Color.parseColor("#a2ffffff")
         };
           
         //生成扫描扇形的渐变渲染
     
         SweepGradient sweepGradient=new SweepGradient(getWidth()/2, getHeight()/2, colors,null);
         paint2.setShader(sweepGradient);
       
         // The lock matches ScanThread, which resets and rotates the matrix on its own thread;
         // only the disc drawn after this is rotated, while the rings stay fixed.
         synchronized (matrix) {
             canvas.concat(matrix);
         }
         canvas.drawCircle(getWidth()/2,getHeight()/2, 5*getWidth()/7, paint2);    
          
	 }
	 
	 //开始扫描
	 public void start(){
		 isStart=true;
		 mThread.start();	
	 }
	//停止扫描
	 public void stop(){
		 if(isStart){
			 mThread.interrupt();
			 isStart=false;
		 }
	 }
	 
	 protected class ScanThread extends Thread{

		@Override
		public void run() {
			while (isStart) {
				// At 2 degrees per 20 ms sleep, a full 360 degree turn takes 180 steps, about 3.6
				// seconds plus drawing time.
				start = start+2;
	            synchronized (matrix) {
	                matrix.reset();
	                matrix.postRotate(start,getWidth()/2 , getHeight()/2);
	            }
	            // postInvalidate is the invalidate variant that may be called off the UI thread.
	            ScanView.this.postInvalidate();
	            try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}		 
	 }
}
