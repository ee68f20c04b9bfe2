/*
 * Builds a steps goal card: a centred panel places "STEPS" and "GOAL ACHIEVED" around a live
 * percentage, a second spec holds the footer date, and initElements then sets the two background
 * overlays. StepsPercentLabel and StepsDateLabel keep this template and read its steps, target,
 * date and package-visible formats when they are asked for text.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StepsGoalTemplate extends Template
{
    /**
     * StepsPercentLabel formats through this; it keeps at most one fraction digit, so 62.5 stays
     * "62.5" and 80.0 prints "80".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * Only text1, the CENTER element, is given x and y; the BOTTOM percentage and the TOP caption
     * set only size, font and content.
     */
    private void addGoalPanel()
    {
        ElementRenderer.RenderSpec renderSpec1 = new ElementRenderer.RenderSpec();

        TextElement text1 = new TextElement();
        text1.x = .5f;
        text1.y = .55f;
        text1.textSize = 145;
        text1.setText("STEPS");
        text1.fontIndex = 0;
        renderSpec1.elements.put(TextElement.CENTER, text1);

        TextElement text = new TextElement();
        text.textSize = 145;
        text.setTextProvider(new StepsPercentLabel(this));
        text.fontIndex = 0;
        renderSpec1.elements.put(TextElement.BOTTOM, text);

        TextElement text2 = new TextElement();
        text2.textSize = 53;
        text2.setText("GOAL ACHIEVED");
        text2.fontIndex = 2;
        renderSpec1.elements.put(TextElement.TOP, text2);
        renderSpec1.layout = new Spacing(110, 10, 0, 0);
        addElement(renderSpec1);
    }

    /**
     * The date footer is a separate spec holding one CENTER element with alignment NONE.
     */
    private void addDatePanel()
    {
        ElementRenderer.RenderSpec footerRenderSpec = new ElementRenderer.RenderSpec();
        TextElement date = new TextElement();

        date.x = .06f;
        date.y = .05f;
        date.textSize = 40;
        date.alignment = TextElement.NONE;
        date.setTextProvider(new StepsDateLabel(this));
        date.fontIndex = 1;
        footerRenderSpec.elements.put(TextElement.CENTER, date);

        addElement(footerRenderSpec);
    }



    @Override
    protected void initElements()
    {
        addGoalPanel();
        addDatePanel();
        setOverlays(
                R.drawable.background_2_white,
                R.drawable.background_2_black);
    }
}
