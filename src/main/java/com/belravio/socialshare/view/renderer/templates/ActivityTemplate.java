/*
 * Builds an activity card from four render specs: a large steps block, a calories pair at x 0.07,
 * a distance pair at x 0.93 and a date line near the top. initElements adds them in that order
 * through addElement, then passes two overlay drawables to setOverlays. Each value element holds a
 * text provider that reads this template's getters and the format fields below, so those fields
 * are state shared with the provider classes in this package.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ActivityTemplate extends Template {
    /**
     * At most one fraction digit and no trailing zero: 3.456 gives "3.5" and 3.0 gives "3"; read
     * by CaloriesValueLabel2 and DistanceValueLabel.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    /**
     * Groups digits in threes with the default locale's separator and shows no fraction digits:
     * 1234567 gives "1,234,567"; read by StepsValueLabel.
     */
    DecimalFormat stepsFormat = new DecimalFormat("#,###,###");
    /**
     * Full month name, two-digit day and four-digit year in the default locale; read by
     * ActivityDateLabel.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * The fixed STEPS caption is the CENTER element at x 0.5, y 0.55; the count under BOTTOM uses
     * a provider, so it shows getSteps() as it is when the text is requested.
     */
    private void addStepsRow() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement label = new TextDrawer.TextElement();
        label.x = 0.5f;
        label.y = 0.55f;
        label.textSize = 135;
        label.setText("STEPS");
        label.fontIndex = 0;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, label);

        // No x or y is set here; in this file only the CENTER element of each spec carries
        // coordinates.
        TextDrawer.TextElement value = new TextDrawer.TextElement();
        value.textSize = 145;
        value.setTextProvider(new StepsValueLabel(this));
        value.fontIndex = 0;
        renderSpec.elements.put(TextDrawer.TextElement.BOTTOM, value);

        renderSpec.layout = new TextDrawer.Spacing(80, 80, 0, 0);
        addElement(renderSpec);
    }

    /**
     * The calories value is the CENTER element at x 0.07, y 0.88 with alignment NONE; the CALORIES
     * caption under TOP takes the same size, font index and alignment so the pair matches.
     */
    private void addCaloriesRow() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement left = new TextDrawer.TextElement();
        left.x = 0.07f;
        left.y = 0.88f;
        left.textSize = 40;
        left.alignment = TextDrawer.TextElement.NONE;
        left.setTextProvider(new CaloriesValueLabel2(this));
        left.fontIndex = 4;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, left);

        TextDrawer.TextElement unit1 = new TextDrawer.TextElement();
        unit1.textSize = 40;
        unit1.setText("CALORIES");
        unit1.alignment = TextDrawer.TextElement.NONE;
        unit1.fontIndex = 4;
        renderSpec.elements.put(TextDrawer.TextElement.TOP, unit1);

        renderSpec.layout = new TextDrawer.Spacing(0, 20, 0, 0);
        addElement(renderSpec);
    }

    /**
     * Mirrors addCaloriesRow at x 0.93, with RIGHT alignment on both elements, pairing the
     * distance text with a KM caption.
     */
    private void addDistanceRow() {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement right = new TextDrawer.TextElement();
        right.x = 0.93f;
        right.y = 0.88f;
        right.textSize = 40;
        right.alignment = TextDrawer.TextElement.RIGHT;
        right.setTextProvider(new DistanceValueLabel(this));
        right.fontIndex = 4;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, right);

        TextDrawer.TextElement unit1 = new TextDrawer.TextElement();
        unit1.textSize = 40;
        unit1.setText("KM");
        unit1.alignment = TextDrawer.TextElement.RIGHT;
        unit1.fontIndex = 4;
        renderSpec.elements.put(TextDrawer.TextElement.TOP, unit1);

        renderSpec.layout = new TextDrawer.Spacing(0, 20, 0, 0);
        addElement(renderSpec);
    }

    /**
     * This row holds only the top-left date element.
     */
    private void addDateRow() {
        // Unlike the other three rows, no layout Spacing is assigned, so renderSpec.layout keeps
        // its initial value.
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        TextDrawer.TextElement leftTop = new TextDrawer.TextElement();
        leftTop.x = 0.06f;
        leftTop.y = 0.05f;
        leftTop.textSize = 40;
        leftTop.alignment = TextDrawer.TextElement.NONE;
        leftTop.setTextProvider(new ActivityDateLabel(this));
        leftTop.fontIndex = 1;
        renderSpec.elements.put(TextDrawer.TextElement.CENTER, leftTop);

        addElement(renderSpec);
    }

    /**
     * Rows go in steps, calories, distance, date order, and only then does setOverlays receive the
     * white and black background_4 variants.
     */
    @Override
    protected void initElements() {
        addStepsRow();
        addCaloriesRow();
        addDistanceRow();
        addDateRow();
        setOverlays(R.drawable.background_4_white, R.drawable.background_4_black);
    }
}
