/*
 * Builds a calorie goal card from two render specs: a centred panel with the fixed words
 * "CALORIES" and "GOAL COMPLETED" around a live percentage, and a separate footer that holds the
 * date. CaloriesPercentLabel and CaloriesDateLabel read this template's values and its
 * package-visible formats whenever their text is requested. initElements adds the panel, then the
 * footer, then sets the two background overlays.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class CaloriesTemplate extends Template
{
    /**
     * CaloriesPercentLabel formats through this; it keeps at most one fraction digit, so 22.5
     * stays "22.5" and 50.0 prints "50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * The fixed captions use setText, while the percentage uses a provider so that it follows the
     * owner's current calories and target.
     */
    private void addCaloriesPanel()
    {
        ElementRenderer.RenderSpec renderSpec1 = new ElementRenderer.RenderSpec();

        TextElement text1 = new TextElement();
        text1.x = .5f;
        text1.y = .55f;
        text1.textSize = 145;
        text1.setText("CALORIES");
        text1.fontIndex = 0;
        renderSpec1.elements.put(TextElement.CENTER, text1);

        TextElement text2 = new TextElement();
        text2.textSize = 145;
        text2.setTextProvider(new CaloriesPercentLabel(this));
        text2.fontIndex = 0;
        renderSpec1.elements.put(TextElement.BOTTOM, text2);

        TextElement text3 = new TextElement();
        text3.textSize = 53;
        text3.setText("GOAL COMPLETED");
        text3.fontIndex = 2;
        renderSpec1.elements.put(TextElement.TOP, text3);
        renderSpec1.layout = new Spacing(110, 10, 0, 0);
        addElement(renderSpec1);
    }

    /**
     * The footer is its own render spec holding only the date, with alignment NONE, while the
     * panel's elements leave alignment unset.
     */
    private void addDatePanel()
    {
        ElementRenderer.RenderSpec footerRenderSpec = new ElementRenderer.RenderSpec();
        TextElement date = new TextElement();

        date.x = .06f;
        date.y = .05f;
        date.textSize = 40;
        date.alignment = TextElement.NONE;
        date.setTextProvider(new CaloriesDateLabel(this));
        date.fontIndex = 1;
        footerRenderSpec.elements.put(TextElement.CENTER, date);

        addElement(footerRenderSpec);
    }



    @Override
    protected void initElements()
    {
        addCaloriesPanel();
        addDatePanel();
        setOverlays(
                R.drawable.background_2_white,
                R.drawable.background_2_black);
    }
}
