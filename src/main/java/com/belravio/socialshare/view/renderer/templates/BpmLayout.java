/*
 * Builds a single-spec heart-rate card: a fixed BPM caption at x 0.5, y 0.6 as the CENTER element,
 * a large CountLabel value under BOTTOM and a smaller CurrentTimeLabel line under TOP.
 * initElements adds that spec and then sets the background_7 overlay pair. isTogglable returns
 * false, while RestingBpmLayout, with the same overlays, returns true.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.TextDrawer;
import com.belravio.socialshare.view.renderer.ToggleTemplate;
import com.myntra.belravio.R;

import java.text.SimpleDateFormat;

public class BpmLayout extends ToggleTemplate {
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addBpmRows() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement label1 = new TextDrawer.TextElement();
        label1.x = 0.5f;
        label1.y = 0.6f;
        label1.textSize = 50;
        label1.setText("BPM");
        label1.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, label1);

        TextDrawer.TextElement value2 = new TextDrawer.TextElement();
        value2.textSize = 155;
        value2.setTextProvider(new CountLabel(this));
        value2.fontIndex = 0;
        renderSpec.elements.put(TextDrawer.TextElement.BOTTOM, value2);

        TextDrawer.TextElement dateElement = new TextDrawer.TextElement();
        dateElement.textSize = 28;
        dateElement.setTextProvider(new CurrentTimeLabel(this));
        dateElement.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.TOP, dateElement);

        renderSpec.layout = new TextDrawer.Spacing(60, 50, 0, 0);

        addElement(renderSpec);
    }

    /**
     * Reports the card as not togglable, even though initElements still registers both the white
     * and the black overlay.
     */
    @Override
    public boolean isTogglable() {
        return false;
    }

    @Override
    protected void initElements() {
        addBpmRows();
        setOverlays(R.drawable.background_7_white, R.drawable.background_7_black);
    }

}
