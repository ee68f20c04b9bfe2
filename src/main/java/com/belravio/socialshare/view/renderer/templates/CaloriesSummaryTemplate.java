/*
 * Builds a calorie summary card: one render spec stacks the target line, the burned value and the
 * date, and then two background overlays are set. The three text providers keep this template and
 * read its values and its package-visible formats only when text is requested.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class CaloriesSummaryTemplate extends Template
{
    /**
     * "#.#" keeps at most one fraction digit and drops a trailing zero, so 1820.0 prints "1820";
     * CaloriesValueLabel formats through it.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addCaloriesSummaryPanel()
    {
        // Only text1, the CENTER element, gets x and y; the BOTTOM and TOP elements set just size,
        // provider and font.
        ElementRenderer.RenderSpec renderSpec1 = new ElementRenderer.RenderSpec();

        TextElement text1 = new TextElement();
        text1.x = .5f;
        text1.y = .6f;
        text1.textSize = 40;
        text1.setTextProvider(new BurnedOutLabel(this));
        text1.fontIndex = 2;
        renderSpec1.elements.put(TextElement.CENTER, text1);

        TextElement text2 = new TextElement();
        text2.textSize = 125;
        text2.setTextProvider(new CaloriesValueLabel(this));
        text2.fontIndex = 0;
        renderSpec1.elements.put(TextElement.BOTTOM, text2);

        TextElement text5 = new TextElement();
        text5.textSize = 28;
        text5.setTextProvider(new CaloriesSummaryDateLabel(this));
        text5.fontIndex = 1;
        renderSpec1.elements.put(TextElement.TOP, text5);
        renderSpec1.layout = new Spacing(60, 60, 0, 0);
        addElement(renderSpec1);
    }



    @Override
    protected void initElements()
    {
        // The panel is added first, and the two overlays are set after it.
        addCaloriesSummaryPanel();
        setOverlays(
                R.drawable.background_1_white,
                R.drawable.background_1_black);
    }
}
