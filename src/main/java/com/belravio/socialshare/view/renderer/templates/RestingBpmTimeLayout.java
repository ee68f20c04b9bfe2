/*
 * Builds a corner-style resting card from two render specs: a date line at x 0.14, y 0.05, and a
 * heart-rate line at x 0.14, y 0.88 with a RESTING caption under TOP. initElements adds the date
 * spec first, then the heart-rate spec, then sets the background_8 overlays, which TimeBpmLayout
 * shares. WorkoutTimeLabel and BpmUnitLabel read this template's dateFormat and getters.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.TextDrawer;
import com.belravio.socialshare.view.renderer.ToggleTemplate;
import com.myntra.belravio.R;

import java.text.SimpleDateFormat;

public class RestingBpmTimeLayout extends ToggleTemplate {
    /**
     * Read by WorkoutTimeLabel to format getDate().
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * Adds only the date line, at x 0.14 near the top.
     */
    private void addDateRow() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement dateElement = new TextDrawer.TextElement();
        dateElement.x = 0.14f;
        dateElement.y = 0.05f;
        dateElement.textSize = 28;
        dateElement.setTextProvider(new WorkoutTimeLabel(this));
        dateElement.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, dateElement);

        renderSpec.layout = new TextDrawer.Spacing(0, 0, 0, 0);
        addElement(renderSpec);
    }

    /**
     * The BpmUnitLabel text is the CENTER element with coordinates; the RESTING caption under TOP
     * matches its size 50 and font index 3, and only the caption has alignment NONE set.
     */
    private void addRestingRows() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();
        TextDrawer.TextElement label = new TextDrawer.TextElement();
        label.setTextProvider(new BpmUnitLabel(this));
        label.x = 0.14f;
        label.y = 0.88f;
        label.textSize = 50;
        label.fontIndex = 3;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, label);

        TextDrawer.TextElement unit1 = new TextDrawer.TextElement();
        unit1.setText("RESTING");
        unit1.textSize = 50;
        unit1.alignment = TextDrawer.TextElement.NONE;
        unit1.fontIndex = 3;
        renderSpec.elements.put(TextDrawer.TextElement.TOP, unit1);

        renderSpec.layout = new TextDrawer.Spacing(0, 10, 0, 0);
        addElement(renderSpec);
    }

    /**
     * Returns true, while TimeBpmLayout, which has the same overlays, returns false.
     */
    @Override
    public boolean isTogglable() {
        return true;
    }

    @Override
    protected void initElements() {
        addDateRow();
        addRestingRows();
        setOverlays(R.drawable.background_8_white, R.drawable.background_8_black);
    }

}
