/*
 * Square View that hands its drawing to a Template and switches between the template's two color
 * modes on click. setOnClickListener stores the caller's listener and registers the internal
 * TemplateClickListener instead, so each click toggles the mode before the caller is told.
 * setRenderer attaches that internal listener only while a renderer is present.
 */
package com.belravio.socialshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.belravio.socialshare.view.renderer.Template;

public class TemplateView extends View {

    public interface OnColorChangeListener {
        void onColorChanged(TemplateView self, Template renderer);
    }

    /**
     * Package-private so TemplateClickListener can read the renderer and both listeners.
     */
    Template renderer;
    View.OnClickListener clickListener;
    OnColorChangeListener colorChangeListener;
    private OnClickListener internalClickListener = new TemplateClickListener(this);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) {
            renderer.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //we want our dimensions to always be equal
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
        // The caller's listener is never registered with the View itself; the internal listener
        // calls it.
        super.setOnClickListener(internalClickListener);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    public void setRenderer(Template renderer) {
        if (renderer == null) {
            // Removing the renderer also detaches the internal listener, so the stored click
            // listener stops being called.
            super.setOnClickListener(null);
        } else {
            super.setOnClickListener(internalClickListener);
        }
        this.renderer = renderer;
        invalidate();
    }
}
