/*
 * Builds a step-goal card as one render spec: the StepGoalLabel target caption as the CENTER
 * element at x 0.5, y 0.55, the StepsLabel count under BOTTOM and the DateLabel date under TOP.
 * initElements adds it, then sets the background_1 overlays. Both format fields are read by those
 * providers.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StepGoalTemplate extends Template {
    /**
     * Groups digits in threes with no fraction digits; it is shared by the count and the target,
     * so both read alike: 8500 gives "8,500".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addValueRows() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement label1 = new TextDrawer.TextElement();
        label1.x = 0.5f;
        label1.y = 0.55f;
        label1.textSize = 40;
        label1.setTextProvider(new StepGoalLabel(this));
        label1.fontIndex = 2;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, label1);

        TextDrawer.TextElement value2 = new TextDrawer.TextElement();
        value2.textSize = 145;
        value2.setTextProvider(new StepsLabel(this));
        value2.fontIndex = 0;
        renderSpec.elements.put(TextDrawer.TextElement.BOTTOM, value2);

        TextDrawer.TextElement dateElement = new TextDrawer.TextElement();
        dateElement.textSize = 28;
        dateElement.setTextProvider(new DateLabel(this));
        dateElement.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.TOP, dateElement);

        renderSpec.layout = new TextDrawer.Spacing(60, 60, 0, 0);

        addElement(renderSpec);
    }

    @Override
    protected void initElements() {
        addValueRows();
        setOverlays(R.drawable.background_1_white, R.drawable.background_1_black);
    }

}
