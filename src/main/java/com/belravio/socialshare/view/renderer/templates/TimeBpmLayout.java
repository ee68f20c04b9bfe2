/*
 * Builds a corner-style heart-rate card from two render specs: a current-date line at x 0.14, y
 * 0.05 from CurrentTimeLabel2, and a value line at x 0.14, y 0.88 from BpmValueLabel2 with a fixed
 * BPM caption under TOP. initElements adds the date spec before the value spec, then sets the
 * background_8 overlays. It mirrors RestingBpmTimeLayout and differs in its providers, its caption
 * text and isTogglable.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.TextDrawer;
import com.belravio.socialshare.view.renderer.ToggleTemplate;
import com.myntra.belravio.R;

import java.text.SimpleDateFormat;

public class TimeBpmLayout extends ToggleTemplate {
    /**
     * Read by CurrentTimeLabel2, which formats the current time rather than getDate().
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addTimeRow() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement dateElement = new TextDrawer.TextElement();
        dateElement.x = 0.14f;
        dateElement.y = 0.05f;
        dateElement.textSize = 28;
        dateElement.setTextProvider(new CurrentTimeLabel2(this));
        dateElement.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, dateElement);

        renderSpec.layout = new TextDrawer.Spacing(0, 0, 0, 0);
        addElement(renderSpec);
    }

    /**
     * The value element carries the coordinates as CENTER; the BPM caption under TOP takes the
     * same size 50 and font index 3, and only the caption has alignment NONE set.
     */
    private void addBpmRows() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();
        TextDrawer.TextElement label = new TextDrawer.TextElement();
        label.setTextProvider(new BpmValueLabel2(this));
        label.x = 0.14f;
        label.y = 0.88f;
        label.textSize = 50;
        label.fontIndex = 3;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, label);

        TextDrawer.TextElement unit1 = new TextDrawer.TextElement();
        unit1.setText("BPM");
        unit1.textSize = 50;
        unit1.alignment = TextDrawer.TextElement.NONE;
        unit1.fontIndex = 3;
        renderSpec.elements.put(TextDrawer.TextElement.TOP, unit1);

        renderSpec.layout = new TextDrawer.Spacing(0, 10, 0, 0);
        addElement(renderSpec);
    }

    /**
     * Returns false, so this card differs from RestingBpmTimeLayout here despite sharing its
     * overlays.
     */
    @Override
    public boolean isTogglable() {
        return false;
    }

    @Override
    protected void initElements() {
        addTimeRow();
        addBpmRows();
        setOverlays(R.drawable.background_8_white, R.drawable.background_8_black);
    }

}
