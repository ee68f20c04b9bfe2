/*
 * Builds the resting heart-rate card as one render spec: a fixed RESTING caption at x 0.5, y 0.6
 * as the CENTER element, BpmValueLabel text under BOTTOM and a TimeLabel date under TOP.
 * initElements adds the spec and then sets the background_7 overlays, the pair BpmLayout also
 * uses.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.TextDrawer;
import com.belravio.socialshare.view.renderer.ToggleTemplate;
import com.myntra.belravio.R;

import java.text.SimpleDateFormat;

public class RestingBpmLayout extends ToggleTemplate {
    /**
     * Read by TimeLabel to format getDate() as full month name, two-digit day and four-digit year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addRestingRows() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement label1 = new TextDrawer.TextElement();
        label1.x = 0.5f;
        label1.y = 0.6f;
        label1.textSize = 50;
        label1.setText("RESTING");
        label1.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, label1);

        TextDrawer.TextElement value2 = new TextDrawer.TextElement();
        value2.textSize = 155;
        value2.setTextProvider(new BpmValueLabel(this));
        value2.fontIndex = 0;
        renderSpec.elements.put(TextDrawer.TextElement.BOTTOM, value2);


        TextDrawer.TextElement dateElement = new TextDrawer.TextElement();
        dateElement.textSize = 28;
        dateElement.setTextProvider(new TimeLabel(this));
        dateElement.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.TOP, dateElement);

        renderSpec.layout = new TextDrawer.Spacing(60, 50, 0, 0);

        addElement(renderSpec);
    }

    /**
     * Returns true, unlike BpmLayout, even though both build the same element shape and use the
     * same overlays.
     */
    @Override
    public boolean isTogglable() {
        return true;
    }

    @Override
    protected void initElements() {
        addRestingRows();
        setOverlays(R.drawable.background_7_white, R.drawable.background_7_black);
    }

}
