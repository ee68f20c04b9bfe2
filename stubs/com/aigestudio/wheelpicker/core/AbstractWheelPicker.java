package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the wheel picker library's base view (AigeStudio's WheelPicker, not served): its
 * listener type.
 */
public abstract class AbstractWheelPicker extends View {

    /** The wheel is dragged by (x, y); it settled on an item; it has a new state. */
    public interface OnWheelChangeListener {
        void onWheelScrolling(float offsetX, float offsetY);

        void onWheelSelected(int position, String label);

        void onWheelScrollStateChanged(int state);
    }

    protected AbstractWheelPicker(Context context) {
        super(context);
    }
}
