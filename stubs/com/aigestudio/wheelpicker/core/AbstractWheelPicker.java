package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the wheel picker library's base view (AigeStudio's WheelPicker, not served): its
 * listener type, under the shortened names the app calls.
 */
public abstract class AbstractWheelPicker extends View {

    /** a(float, float): the wheel is dragged by (x, y); a(int, String): it settled on an item; a(int): new state. */
    public interface OnWheelChangeListener {
        void a(float offsetX, float offsetY);

        void a(int position, String label);

        void a(int state);
    }

    protected AbstractWheelPicker(Context context) {
        super(context);
    }
}
