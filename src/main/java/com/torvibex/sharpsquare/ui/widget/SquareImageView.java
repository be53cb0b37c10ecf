/*
 * ImageView that always measures itself as a square, using the smaller of the available width and
 * height after padding.
 */
package com.torvibex.sharpsquare.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddedWidthSize = widthSize - (getPaddingLeft() + getPaddingRight());
        int paddedHeightSize = heightSize - (getPaddingTop() + getPaddingBottom());
        
        // Example: specs of 500 by 400 with 10 px padding on every side give 480 and 380, so the
        // view measures 380 by 380; the EXACTLY specs then make the base measure agree.
        int size = Math.min(paddedWidthSize, paddedHeightSize);

        setMeasuredDimension(size, size);

        int widthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

        super.onMeasure(widthSpec, heightSpec);
    }
}
