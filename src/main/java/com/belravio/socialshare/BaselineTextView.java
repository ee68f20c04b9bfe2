/*
 * A TextView drawn only down to the baseline of its text. Font padding is turned off after
 * inflation, and each draw sets the height to the baseline, which cuts off descenders.
 */
package com.belravio.socialshare;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class BaselineTextView extends TextView {

    public BaselineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cut the view off at the text baseline
        setHeight(getBaseline());
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setIncludeFontPadding(false);
    }
}
