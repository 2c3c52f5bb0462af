/*
 * Single-line text view that, while setFocus(true) is in effect, draws text wider than the view as
 * a looping horizontal scroll. onDraw restarts a clock on the first frame after each setFocus
 * call. scroll then draws the text twice at shifted left paddings and invalidates, so frames keep
 * coming while focus is set.
 */
package com.ralveria.cloudgameclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alnofen.ui.MTextView;

public class ScrollingTextView extends MTextView// Achieve the effect of cyclic scroll in title
{
    /**
     * Scroll speed in pixels per millisecond, so 0.04 gives 40 pixels per second.
     */
    private double mScrollRatio = 0.04;
    private int mTextGap = 50;		///文字间距
    private long mScrollWait = 1000;///滚动等待间隔

    private boolean mReseted;
    private long mStart;
    private int mMeasureSpec;
    private boolean mHasFocus;

    public ScrollingTextView(Context context) {
        super(context);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Setting mReseted makes the next onDraw restart the scroll clock, so each call begins again
     * with the one-second wait.
     */
    public void setFocus(boolean focused) {
        mHasFocus = focused;
        mReseted = true;
        if (mHasFocus) {
            // making it scrollable 
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(-1);
        } else {
            // amputating
            setEllipsize(TextUtils.TruncateAt.END);
        }
        invalidate();
    }

    @Override
    public boolean requestFocus(int direction,Rect previouslyFocusedRect) {return false;}

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHasFocus) {
            if (mReseted) {
                mStart = System.currentTimeMillis();
                mReseted = false;
            }
            scroll(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
    
    private void init() {
		this.setSingleLine();
		this.setFocus(false);
		mReseted = true;
		// The mode is UNSPECIFIED, so measure() reports the full single-line text width rather than
		// the view width.
		mMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}

    @SuppressLint("WrongCall")
	private void scroll(final Canvas canvas) {
        long cur = System.currentTimeMillis();
        long timeDiff = cur - mStart;

        measure(mMeasureSpec, mMeasureSpec);
        int measureWidth = getMeasuredWidth();

        if (timeDiff > mScrollWait && measureWidth > getWidth()) {
            // Example: with text 300 px wide, a 50 px gap and 3000 ms elapsed, offset = (3000 -
            // 1000) * 0.04 = 80, so the text is drawn from -80 and its copy from -80 + 300 + 50 =
            // 270.
            int offset = (int) ((timeDiff - mScrollWait) * mScrollRatio);
            // Once the text and gap have fully passed (offset above 350 in the example), the
            // offset wraps and mStart is reset, so the next frames fall back inside the wait and
            // the text pauses at its start again.
            if (offset > measureWidth + mTextGap) {
                offset %= (measureWidth + mTextGap);
                mStart = cur;
            }

           	///这里实现文字滚动。由于多数屏幕宽度不足以显示文字，因此采取滚动文字来显示完整内容
            ///实际上是采取文字与文字后补位一动态画面水平移动来实现，过了文字+补位的距离后，重置为零。
            offset = -offset; 		///offset为负数，才能滚动
            int left = offset + measureWidth + mTextGap; ///文字后补位，左边界为偏移+文字宽度+间距
            setPadding(offset,0,0,0);
            super.onDraw(canvas);
            setPadding(left,0,0,0);
            super.onDraw(canvas);
        } 
        else {
            super.onDraw(canvas); ///未超过控件宽度或仍在等待，则不滚动。
        }
        // Padding is restored so layout and later measures see the normal padding, and invalidate
        // requests the next frame.
        setPadding(0,0,0,0);
        invalidate();
    }
}
