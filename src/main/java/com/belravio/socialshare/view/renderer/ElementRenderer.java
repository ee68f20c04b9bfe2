/*
 * Draws groups of text, each anchored on a required center element with optional right, bottom and
 * top elements placed around it. The center is positioned from its x and y, scaled by
 * Template.BASE_SIZE, and drawn first; the other elements are placed against that position by the
 * TextDrawer helpers. Paints are cached per element and set up again on every lookup, so each draw
 * uses the current font, size and text color.
 */
package com.belravio.socialshare.view.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides basic text rendering utilities
 */
public abstract class ElementRenderer extends TextDrawer implements RenderLayer {
    public static class RenderSpec {
        /**
         * Keyed by the TextElement constants CENTER, RIGHT, BOTTOM and TOP; a spec without CENTER
         * makes drawSpec throw.
         */
        public Map<Integer, TextElement> elements = new LinkedHashMap<>();
        public Spacing layout;
    }

    private Map<TextElement, Paint> paintCache = new LinkedHashMap<>();

    protected void drawSpec(Canvas canvas, RenderSpec spec) {
        Map<Integer, TextElement> elements = spec.elements;
        TextElement center = elements.get(TextElement.CENTER);
        if (center == null) {
            throw new RuntimeException("Must have a center text");
        }

        // Must come before any drawing, because drawText and the placement helpers all read
        // center.position.
        computePosition(center, getPaint(center));

        drawText(canvas, getPaint(center), center);

        TextElement right = elements.get(TextElement.RIGHT);
        if (right != null) {
            drawRight(canvas, getPaint(center), center, getPaint(right), right, spec.layout);
        }

        TextElement bottom = elements.get(TextElement.BOTTOM);
        if (bottom != null) {
            drawBelow(canvas, getPaint(center), center, getPaint(bottom), bottom, spec.layout);
        }

        TextElement top = elements.get(TextElement.TOP);
        if (top != null) {
            drawAbove(canvas, getPaint(center), center, getPaint(top), top, spec.layout);
        }
    }

    private void computePosition(TextElement element, Paint paint) {
        float x = (element.x * Template.BASE_SIZE);

        float y = (element.y * Template.BASE_SIZE);

        if (element.position == null) {
            element.position = new Position();
        }
        // Example: x 0.5 scales to 540; for text 200 wide, NONE puts the left edge at 540, RIGHT
        // at 340, and CENTER or any other alignment at 440.
        float h = computeHeight(element.getText(), paint);
        y = y - h / 2f;
        float w = paint.measureText(element.getText());
        x = x - w / 2f;

        int align = element.alignment;
        if (TextElement.NONE == align) {
            element.position.x = element.x * Template.BASE_SIZE;
            element.position.y = y;
        } else if (TextElement.RIGHT == align) {
            float ww = paint.measureText(element.getText());
            element.position.x = (element.x * Template.BASE_SIZE) - ww;
            element.position.y = y;
        } else {
            element.position.x = x;
            element.position.y = y;
        }
    }

    private Paint getPaint(TextElement element) {
        // Keyed by element identity, since TextElement does not override equals, so each element
        // keeps one Paint.
        Paint paint = paintCache.get(element);
        if (paint == null) {
            paint = new Paint();
            paintCache.put(element, paint);
        }

        // Reset and reapplied on every lookup, so font, size or color changes show on the next
        // draw.
        element.applyToPaint(paint);
        paint.setColor(getTextColor());

        return paint;
    }

    protected abstract int getTextColor();
}
