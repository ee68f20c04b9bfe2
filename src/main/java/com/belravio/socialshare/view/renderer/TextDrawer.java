/*
 * Text placement helpers for the renderers. A TextElement carries a font index, size, alignment
 * and coordinates in BASE_SIZE units, and resolves its text from a fixed string or a provider.
 * Spacing holds the offsets used when placing extra text. drawText draws an element at its
 * computed position, while drawAbove, drawBelow and drawRight place a second element relative to
 * the center element's position and measured size. The measuring methods reuse a shared Rect, so
 * one instance should be used from one thread at a time.
 */
package com.belravio.socialshare.view.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.belravio.Logger;
import com.belravio.socialshare.FontCache;

/**
 * Provides basic text rendering utilities
 */
public abstract class TextDrawer {
    public static class TextElement {
        public interface TextProvider {
            String getText();
        }

        // element keys of a RenderSpec; RIGHT, NONE and CENTER are also alignment values
        public static final int NONE = 0;
        public static final int RIGHT = 1;
        public static final int BOTTOM = 2;
        public static final int TOP = 3;
        public static final int CENTER = 4;

        /**
         * Index passed to FontCache.getFont each time applyToPaint runs.
         */
        public int fontIndex;
        public int textSize;
        private String text;
        private TextProvider textProvider;

        /**
         * Alignment defaults to CENTER; x and y stay -1 until set.
         */
        public int alignment = CENTER;
        public float x = -1;
        public float y = -1;

        /**
         * Null until computePosition creates it, then overwritten on every draw.
         */
        public Position position;

        public void applyToPaint(Paint paint) {
            // Reset clears settings left by earlier use of the same Paint; getPaint sets the color
            // after this.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setTypeface(FontCache.getInstance().getFont(fontIndex));

        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextProvider(TextProvider provider) {
            this.textProvider = provider;
        }

        public String getText() {
            // A fixed string wins over the provider; one of the two must be set, because a null
            // provider is dereferenced here.
            if (text != null) {
                return text;
            } else {
                return textProvider.getText();
            }
        }
    }

    public static class Position {
        public float x;
        public float y;
    }

    public static class Spacing {
        public int topOffset;
        public int bottomOffset;
        public int padding;
        public int gap;

        public Spacing(int topOffset, int bottomOffset, int padding, int gap) {
            this.topOffset = topOffset;
            this.bottomOffset = bottomOffset;
            this.padding = padding;
            this.gap = gap;
        }
    }

    private Rect textBoundsA = new Rect();
    private Rect textBoundsB = new Rect();

    public void drawText(Canvas canvas, Paint paint, TextElement element) {
        Position position = element.position;

        float x = position.x;
        float y = position.y;

        canvas.drawText(element.getText(),
                x, y,
                paint);
    }

    protected float computeHeight(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), textBoundsA);
        // The result comes from font metrics, not from the bounds; ascent is negative, so ascent
        // -40 and descent 10 give -30, and subtracting half of it moves the text down by 15.
        return paint.descent() + paint.ascent();
    }

    protected float computeWidth(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), textBoundsA);
        paint.measureText(text);
        // Returns the tight glyph bounds width, which can differ from the advance width that
        // measureText reports.
        return textBoundsA.width();
    }

    protected void drawAbove(Canvas canvas, Paint centerPaint, TextElement center, Paint topPaint, TextElement topText, Spacing spacing) {
        float width = computeWidth(center.getText(), centerPaint);
        float height = computeHeight(center.getText(), centerPaint);

        float cWidth = computeWidth(topText.getText(), topPaint);
        float cHeight = computeHeight(topText.getText(), topPaint);

        // rX centers the top text on the center text's middle; for example, center x 440 and width
        // 200 give a middle of 540, so text 100 wide starts at 490.
        float rY = center.position.y - height / 2;
        float rX = (center.position.x + width / 2) - cWidth / 2;

        int align = topText.alignment;

        if (TextElement.NONE == align) {
            // NONE lines up the left edges, and RIGHT lines up the right edges: 440 + 200 - 100 =
            // 540.
            rX = center.position.x;
        } else if (TextElement.RIGHT == align) {
            rX = (center.position.x + width) - cWidth;
        }

        Logger.logDebug("TextRenderer", "cHeightB: " + cHeight);
        Logger.logDebug("TextRenderer", "rY: " + center.position.y);
        Logger.logDebug("TextRenderer", "rHeight: " + height);
        // The baseline goes cHeight above rY, shifted by bottomOffset.
        canvas.drawText(topText.getText(), rX, rY - cHeight + spacing.bottomOffset, topPaint);
    }

    protected void drawRight(Canvas canvas, Paint centerPaint, TextElement center, Paint rightPaint, TextElement rightText, Spacing spacing) {
        float width = computeWidth(center.getText(), centerPaint);
        float height = computeHeight(center.getText(), centerPaint);

        // Starting at x 440 with width 200, cX ends at 440 - 100 + 200 = 540, then the gap is
        // added; the right element's own alignment is not consulted.
        float cX = center.position.x - width / 2;
        float cY = center.position.y - height / 2;

        cX += width;

        canvas.drawText(rightText.getText(), cX + spacing.gap, cY, rightPaint);
    }

    protected void drawBelow(Canvas canvas, Paint centerPaint, TextElement center, Paint belowPaint, TextElement belowText, Spacing spacing) {
        float width = computeWidth(center.getText(), centerPaint);
        float height = computeHeight(center.getText(), centerPaint);

        float cWidth = computeWidth(belowText.getText(), belowPaint);
        float cHeight = computeHeight(belowText.getText(), belowPaint);

        // Same horizontal placement as drawAbove, but the baseline is rY + height - topOffset.
        float rY = center.position.y - height / 2;
        float rX = (center.position.x + width / 2) - cWidth / 2;

        int align = belowText.alignment;

        if (TextElement.NONE == align) {
            rX = center.position.x;
        } else if (TextElement.RIGHT == align) {
            rX = (center.position.x + width) - cWidth;
        }

        Logger.logDebug("TextRenderer", "cHeightA: " + cHeight);
        Logger.logDebug("TextRenderer", "rY: " + center.position.y);
        Logger.logDebug("TextRenderer", "rHeight: " + height);
        canvas.drawText(belowText.getText(), rX, rY + height - spacing.topOffset, belowPaint);
    }
}
