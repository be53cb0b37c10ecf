package com.merhold.extensiblepageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ExtensiblePageIndicator library (not served by any registry): one dot per page
 * of a ViewPager, the current page's dot larger and in another colour.
 */
public class ExtensiblePageIndicator extends View {

    private static final int DOT_COLOR = Color.parseColor("#9E9E9E");
    private static final int CURRENT_DOT_COLOR = Color.parseColor("#3F51B5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private ViewPager viewPager;
    private int currentPage;

    public ExtensiblePageIndicator(Context context) {
        this(context, null);
    }

    public ExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /** Follows the pages of the pager. */
    public void initViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(dotRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pages = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float spacing = dotRadius * 4;
        float x = (getWidth() - spacing * (pages - 1)) / 2;
        for (int page = 0; page < pages; page++, x += spacing) {
            boolean current = page == currentPage;
            paint.setColor(current ? CURRENT_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(x, getHeight() / 2f, current ? dotRadius * 1.5f : dotRadius, paint);
        }
    }
}
