/*
 * Builds one render spec: an OutOfKmLabel caption as the CENTER element at x 0.5, y 0.6, a large
 * KmValueLabel value under BOTTOM and a KmDateLabel line under TOP. initElements then sets the
 * background_1 overlay pair, the same pair StepGoalTemplate uses. The format fields are
 * package-visible, so providers in this package can read them.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class DistanceTemplate2 extends Template {
    /**
     * At most one fraction digit: 3.456 gives "3.5" and 7.0 gives "7".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addValueRows() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement label1 = new TextDrawer.TextElement();
        label1.x = 0.5f;
        label1.y = 0.6f;
        label1.textSize = 40;
        label1.setTextProvider(new OutOfKmLabel(this));
        label1.fontIndex = 2;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, label1);

        TextDrawer.TextElement value2 = new TextDrawer.TextElement();
        value2.textSize = 145;
        value2.setTextProvider(new KmValueLabel(this));
        value2.fontIndex = 0;
        renderSpec.elements.put(TextDrawer.TextElement.BOTTOM, value2);

        TextDrawer.TextElement dateElement = new TextDrawer.TextElement();
        dateElement.textSize = 28;
        dateElement.setTextProvider(new KmDateLabel(this));
        dateElement.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.TOP, dateElement);

        // Only the CENTER element sets x and y; the TOP and BOTTOM elements set no coordinates
        // here.
        renderSpec.layout = new TextDrawer.Spacing(60, 60, 0, 0);

        addElement(renderSpec);
    }

    @Override
    protected void initElements() {
        addValueRows();
        setOverlays(R.drawable.background_1_white, R.drawable.background_1_black);
    }

}
