/*
 * Builds a single-panel steps summary: the step target line at CENTER, the step count in thousands
 * at BOTTOM and the date at TOP, followed by the two background overlays. OutOfStepsLabel,
 * StepsKiloLabel and StepsSummaryDateLabel keep this template and read its values and
 * package-visible formats when text is requested.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StepsSummaryTemplate extends Template
{
    /**
     * Both the target and the count are divided by 1000f before this format, so 8000 prints "8"
     * and 8300 prints "8.3".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addStepsSummaryPanel()
    {
        ElementRenderer.RenderSpec renderSpec1 = new ElementRenderer.RenderSpec();

        // Only this CENTER element carries x and y; the other two set size, provider and font.
        TextElement outOfSteps = new TextElement();
        outOfSteps.x = .5f;
        outOfSteps.y = .55f;
        outOfSteps.textSize = 40;
        outOfSteps.setTextProvider(new OutOfStepsLabel(this));
        outOfSteps.fontIndex = 2;
        renderSpec1.elements.put(TextElement.CENTER, outOfSteps);

        TextElement stepsValue = new TextElement();
        stepsValue.textSize = 145;
        stepsValue.setTextProvider(new StepsKiloLabel(this));
        stepsValue.fontIndex = 0;
        renderSpec1.elements.put(TextElement.BOTTOM, stepsValue);

        TextElement date = new TextElement();
        date.textSize = 28;
        date.setTextProvider(new StepsSummaryDateLabel(this));
        date.fontIndex = 1;
        renderSpec1.elements.put(TextElement.TOP, date);

        renderSpec1.layout = new Spacing(40, 80, 0, 0);
        addElement(renderSpec1);

    }



    @Override
    protected void initElements()
    {
        addStepsSummaryPanel();
        setOverlays(
                R.drawable.background_1_white,
                R.drawable.background_1_black);
    }
}
