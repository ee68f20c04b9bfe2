/*
 * Base for drawable templates. A subclass fills the list of RenderSpecs in initElements, which the
 * constructor calls, and draw scales the canvas so that a layout written for a 1080 by 1080 square
 * fills the canvas, then draws each spec in insertion order. Label text comes from the
 * TemplateData, and its mode selects white text with the white overlay when it is 1, or
 * DEFAULT_COLOR text with the black overlay for any other value. toggleMode switches between 1 and
 * 0.
 */
package com.belravio.socialshare.view.renderer;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.LinkedList;
import java.util.List;

public abstract class Template extends ElementRenderer {
    public static class TemplateData {
        public long date;
        public int steps;
        public float height;
        public int weight;
        public float calories;
        public int distance;
        public int targetSteps;
        public int targetCalories;
        public int targetDistance;
        public String deviceType;
        public int displaySteps;
        public int displayCalories;
        public int mode;
        public String tag;

        @Override
        public String toString() {
            // Leaves out displaySteps, displayCalories, mode and tag.
            return "TemplateData{" +
                    "date=" + date +
                    ", steps=" + steps +
                    ", height=" + height +
                    ", weight=" + weight +
                    ", calories=" + calories +
                    ", distance=" + distance +
                    ", targetSteps=" + targetSteps +
                    ", targetCalories=" + targetCalories +
                    ", targetDistance=" + targetDistance +
                    ", deviceType=" + deviceType +
                    '}';
        }
    }

    /**
     * Filled by addElement, normally during initElements, and drawn in the order added.
     */
    private List<RenderSpec> specs = new LinkedList<>();
    private TemplateData data;
    /**
     * Stays -1 until setOverlays is called.
     */
    private int blackOverlay = -1;
    private int whiteOverlay = -1;

    public Template() {
        // Runs before any subclass field initializers, so initElements must not depend on subclass
        // fields having their declared values.
        initElements();
    }

    protected abstract void initElements();

    public void setMode(int mode) {
        // Requires setData first; the mode is stored in the TemplateData object itself, so any
        // other holder of the same object sees the change.
        data.mode = mode;
    }

    public float getCalories() {
        return data.calories;
    }

    public long getDate() {
        return data.date;
    }

    public int getDistance() {
        return data.distance;
    }

    public String getStepsLabel() {
        // A display value of 0 shows as "--" instead of a number.
        if (data.displaySteps == 0){
            return "--";
        }else{
            return String.valueOf(data.displaySteps);
        }
    }

    public int getMode() {
        // With no data the mode reads as 1, so getOverlay returns the white overlay.
        if (data == null) {
            return 1;
        }
        return data.mode;
    }

    public int getOverlay() {
        // Both overlays are -1 until setOverlays is called, so this returns -1 before then.
        if (1 == getMode()) {
            return whiteOverlay;
        }
        return blackOverlay;
    }

    public String getCaloriesLabel() {
        if (data.displayCalories == 0){
            return "--";
        }else{
            return String.valueOf(data.displayCalories);
        }
    }

    public int getSteps() {
        return data.steps;
    }

    public int getTargetCalories() {
        return data.targetCalories;
    }

    public int getTargetDistance() {
        return data.targetDistance;
    }

    public int getTargetSteps() {
        return data.targetSteps;
    }

    public void toggleMode() {
        // Any mode other than 1 becomes 1; for example 2 toggles to 1, then to 0.
        if (1 == getMode()) {
            setMode(0);
        } else {
            setMode(1);
        }
    }

    /**
     * Text color for every mode other than 1.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#292929");

    @Override
    protected int getTextColor() {
        // Reads data directly; it is reached only through draw, which returns early while data is
        // null.
        if (1 == data.mode) {
            return Color.WHITE;
        } else {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Side of the square in which all element coordinates and spacings are given.
     */
    public static final float BASE_SIZE = 1080f;

    public void draw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        // Example: a 540 by 540 canvas gives a scale of 0.5, so a point at 540 lands at 270; on a
        // non-square canvas each axis is scaled on its own.
        canvas.scale(width / BASE_SIZE, height / BASE_SIZE);

        if (specs != null) {
            for (RenderSpec spec : specs) {
                drawSpec(canvas, spec);
            }
        }
    }

    protected void addElement(RenderSpec spec) {
        specs.add(spec);
    }

    public void setData(TemplateData data) {
        // Does not redraw; the owning view must be invalidated for the new data to show.
        this.data = data;
    }

    /**
     * The white overlay comes first, then the black one.
     */
    public void setOverlays(int whiteOverlay, int blackOverlay) {
        this.blackOverlay = blackOverlay;
        this.whiteOverlay = whiteOverlay;
    }
}
