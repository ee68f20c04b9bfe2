/*
 * TextView that dims to half opacity while pressed and returns to full opacity on release or
 * cancel. It also supplies two typefaces loaded lazily from the app's assets and kept in static
 * fields, so every instance shares them once they load. init is an empty step that each
 * constructor calls.
 */
package com.belravio.socialshare.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belravio.Blink;
import com.belravio.Logger;

/**
 * A View that can be clicked
 */
public class ClickableTextView extends TextView {

    /**
     * Static so all instances share one Typeface; null until the first getFont call succeeds.
     */
    private static Typeface font;
    private static Typeface heavyFont;

    public ClickableTextView(Context context) {
        super(context);
        init();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {}

    public static Typeface getFont() {
        if (font == null) {
            font = Typeface.createFromAsset(Blink.getInstance().getAssets(), "fonts/AvenirLTStd-Medium.otf");
            // A null result leaves the field null, so the next call tries to load the asset again.
            if (font == null) {
                Logger.logWarning(ClickableTextView.class.getSimpleName(), "Unable to load font");
            }
        }
        return font;
    }

    public static Typeface getHeavyFont() {
        if (heavyFont == null) {
            heavyFont = Typeface.createFromAsset(Blink.getInstance().getAssets(), "fonts/AvenirLTStd-Heavy.otf");
            if (heavyFont == null) {
                Logger.logWarning(ClickableTextView.class.getSimpleName(), "Unable to load font");
            }
        }
        return heavyFont;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            setAlpha(0.5f);
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            setAlpha(1f);
        }
        // The alpha change is only visual; the event still goes to super so click handling keeps
        // working.
        return super.onTouchEvent(event);
    }
}
