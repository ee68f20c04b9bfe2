/*
 * Builds a single-panel steps card: a fixed "STEPS" at CENTER, a provider-driven value at BOTTOM
 * and a provider-driven date at TOP, and then the two background overlays. Both providers receive
 * this template, which holds the package-visible formats.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StepsTemplate extends Template
{
    /**
     * "#,###,###" prints whole numbers with grouping separators, e.g. 1234567 becomes "1,234,567"
     * where commas group digits.
     */
    DecimalFormat integerFormat = new DecimalFormat("#,###,###");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addStepsPanel()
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
        text.setTextProvider(new ValueTextProvider(this));
        text.fontIndex = 0;
        renderSpec1.elements.put(TextElement.BOTTOM, text);

        // The date uses size 28 and font 1, like the TOP date lines of the summary templates.
        TextElement date = new TextElement();
        date.textSize = 28;
        date.setTextProvider(new DateMillisTextProvider(this));
        date.fontIndex = 1;
        renderSpec1.elements.put(TextElement.TOP, date);
        renderSpec1.layout = new Spacing(80, 60, 0, 0);
        addElement(renderSpec1);
    }

    @Override
    protected void initElements()
    {
        addStepsPanel();
        setOverlays(
                R.drawable.background_1_white,
                R.drawable.background_1_black);
    }


}
