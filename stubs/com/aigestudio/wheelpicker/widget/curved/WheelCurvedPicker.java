package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel picker library's curved wheel view (not served), with the members the app
 * calls: mTextPaint text paint, state (0 idle, 1 dragged, 2 settling), unitDeltaTotal drag distance
 * in pixels, mHandler main-thread handler, rectCurItem bounds of the centre item. A drag moves the
 * items; on release run() settles on the item nearest the centre and tells the listener.
 */
public class WheelCurvedPicker extends AbstractWheelPicker implements Runnable {
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int state;
    protected int unitDeltaTotal;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final Rect rectCurItem = new Rect();
    private List<String> data = new ArrayList<>();
    private int itemIndex;
    private float downY;
    private OnWheelChangeListener listener;

    public WheelCurvedPicker(Context context) {
        super(context);
        mTextPaint.setTextSize(40);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.DKGRAY);
    }

    public void setData(List<String> data) {
        this.data = data;
        invalidate();
    }

    public void setItemIndex(int index) {
        itemIndex = index;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private int itemHeight() {
        return (int) (mTextPaint.getTextSize() * 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                setState(1);
                break;
            case MotionEvent.ACTION_MOVE:
                unitDeltaTotal = (int) (event.getY() - downY);
                if (listener != null) {
                    listener.onWheelScrolling(0, unitDeltaTotal);
                }
                invalidate();
                break;
            default:
                setState(2);
                mHandler.post(this);
        }
        return true;
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onWheelScrollStateChanged(state);
        }
    }

    /** Settles on the item nearest the centre, dragging down showing earlier items. */
    @Override
    public void run() {
        if (data.isEmpty()) {
            return;
        }
        itemIndex = Math.max(0, Math.min(data.size() - 1, itemIndex - Math.round((float) unitDeltaTotal / itemHeight())));
        unitDeltaTotal = 0;
        setState(0);
        invalidate();
        if (listener != null) {
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        rectCurItem.set(0, h / 2 - itemHeight() / 2, w, h / 2 + itemHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < data.size(); i++) {
            float y = rectCurItem.centerY() + (i - itemIndex) * itemHeight() + unitDeltaTotal - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(data.get(i), getWidth() / 2f, y, mTextPaint);
        }
        drawForeground(canvas);
    }

    /** Draws over the items; the plain wheel adds nothing. */
    protected void drawForeground(Canvas canvas) {
    }
}
