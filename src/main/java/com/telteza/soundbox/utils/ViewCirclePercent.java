/*
 * Draws a circular progress ring: a gray-edged white track with a coloured arc running clockwise
 * from the top. setPosition turns a value into a target angle. A Handler then moves the drawn
 * angle toward it by one degree per 20 ms step. Each step calls invalidate, so onDraw redraws and
 * schedules the next step until both angles match. Ring geometry is computed on the first draw and
 * reused afterwards.
 */
package com.telteza.soundbox.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ViewCirclePercent extends View {
	final float BEGIN_ANGLE	= 0.00f;
	final float END_ANGLE	= 360.00f;
	
	private Paint mPaint;
	private boolean mDisp		= false;
	private int mViewWidth		= 0;
	private int mViewHeight		= 0;
	private int mBgRadius		= 0;
	private float mX0			= 0;
	private float mY0			= 0;
	private int mDialWidth		= 0;
	private RectF mDialRectF	= null;
	private float mCurAngle		= 0;
	private float mTarAngle		= 0;
	
	/**
	 * This is the handler's only message. Removing it before each send keeps at most one step
	 * pending.
	 */
	private final int MESSAGE_INVALIDATE = 512;
	
	private int mMaxValue	= 100;
	private int mCurValue	= 0;
	
	public ViewCirclePercent(Context context) {
		super(context);
		
		init();
	}
	public ViewCirclePercent(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}
	public ViewCirclePercent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	public void setMaxValue(int max) {
		mMaxValue = max;
	}
	
	public void setPosition(int value, boolean direct) {
		mCurValue = value;
		// E.g. value 25 with max 100 gives a 90-degree target, and max must not be zero. With
		// direct the jump is immediate; otherwise the handler animates it.
		mTarAngle = mCurValue * 360.0f / mMaxValue;
		if (direct)
			mCurAngle = mTarAngle;
		mHandler.removeMessages(MESSAGE_INVALIDATE);
		mHandler.sendEmptyMessageDelayed(MESSAGE_INVALIDATE, 20);
	}
	
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawFrame(canvas);
	}
	
	private void drawFrame(Canvas canvas) {
		if (mDisp == false) {
			mViewWidth = this.getWidth();
			mViewHeight = this.getHeight();
			
			mX0 = mViewWidth/2;
			mY0 = mViewHeight/2;
			// E.g. for a 200x100 view, the smaller side is 100 and 90% of it is 90, giving radius
			// 45. The dial width is 5, and the ring is drawn at radius 40 around (100, 50).
			mBgRadius = (Math.min(mViewWidth, mViewHeight)*9/10)/2;
			mDialWidth = mBgRadius/9;
			mDialRectF = new RectF(mX0-(mBgRadius-mDialWidth), mY0-(mBgRadius-mDialWidth), mX0+(mBgRadius-mDialWidth), mY0+(mBgRadius-mDialWidth));
			mDisp = true;
		}
		
		// draw gray background
		mPaint.setAlpha(255);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffb4b4b4);
		// The gray stroke is 4 pixels wider than the white one drawn over it, leaving a 2-pixel
		// gray edge on each side of the track.
		mPaint.setStrokeWidth(mDialWidth+4);
		canvas.drawCircle(mX0, mY0, mBgRadius-mDialWidth, mPaint);
	
		// draw white background 
		mPaint.setColor(0xffffffff);
		mPaint.setStrokeWidth(mDialWidth);
		canvas.drawCircle(mX0, mY0, mBgRadius-mDialWidth, mPaint);
		
		// draw percent
		mPaint.setAlpha(255);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xfff9635b);
		mPaint.setStrokeWidth(mDialWidth);

		// Starting at -90 puts zero at the 12 o'clock position.
		canvas.drawArc(mDialRectF, BEGIN_ANGLE-90, mCurAngle, false, mPaint);
		
		if (mCurAngle != mTarAngle) {
			if (mHandler != null) {
				mHandler.removeMessages(MESSAGE_INVALIDATE);
				mHandler.sendEmptyMessageDelayed(MESSAGE_INVALIDATE, 20);
			}
		}
    }

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_INVALIDATE:
				if (mCurAngle > mTarAngle) {
					// Stepping one degree and then clamping handles fractional targets; e.g. going
					// from 0 to 90.5 takes 91 steps, about 1.8 s.
					mCurAngle--;
					
					if (mCurAngle < mTarAngle)
						mCurAngle = mTarAngle;
					
					invalidate();
				} else if (mCurAngle < mTarAngle) {
					mCurAngle++;
					
					if (mCurAngle > mTarAngle)
						mCurAngle = mTarAngle;
					
					invalidate();
				}
				break;
			}
		}
		
	};
	
	/**
	 * Converts a percent from 0 to 100 into degrees regardless of mMaxValue, so 50 gives 180.
	 */
	public float getAngle(int percent) {
		float angle = 360.0f * percent / 100.0f;
		return BEGIN_ANGLE + angle;
	}
	
	public boolean isReady() {
		return mDisp;
	}
	
	// 解决handler泄露问题
    @Override    
	protected void onDetachedFromWindow() {
    	// Drops pending steps so the handler stops invalidating the view once it leaves the
    	// window.
    	mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
}
