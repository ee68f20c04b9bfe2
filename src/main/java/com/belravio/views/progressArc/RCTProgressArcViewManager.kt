/*
 * Draws a progress ring for React Native. The "progress" prop is clamped and stored on the view,
 * which then redraws a grey full circle with a blue arc over it.
 */
package com.belravio.views.progressArc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.annotations.ReactProp

/**
 * Manager of the JS component "RCTProgressArc": a ring whose arc, from the top clockwise, shows
 * "progress" (0 to 1).
 */
class RCTProgressArcViewManager : ViewManager<RCTProgressArcViewManager.ProgressArcView, ReactShadowNode<*>>() {
    override fun getName() = "RCTProgressArc"

    override fun createViewInstance(reactContext: ThemedReactContext) = ProgressArcView(reactContext)

    @ReactProp(name = "progress")
    fun setProgress(view: ProgressArcView, progress: Float) {
        // Out-of-range values are pinned, so 1.3 draws a full ring and -0.2 draws none; invalidate
        // asks for a new onDraw.
        view.progress = progress.coerceIn(0f, 1f)
        view.invalidate()
    }

    class ProgressArcView(context: Context) : View(context) {
        var progress = 0f
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 8f
        }

        override fun onDraw(canvas: Canvas) {
            // Inset by half the 8px stroke, so the ring is not clipped at the view's edges.
            val bounds = RectF(4f, 4f, width - 4f, height - 4f)
            paint.color = Color.LTGRAY
            canvas.drawArc(bounds, 0f, 360f, false, paint)
            paint.color = Color.BLUE
            // Starts at -90 degrees, the top of the ring; progress 0.25 sweeps 90 degrees
            // clockwise to the right side.
            canvas.drawArc(bounds, -90f, 360f * progress, false, paint)
        }
    }
}
