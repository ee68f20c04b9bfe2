/*
 * Builds a steps share layout with the same positions and sizes as BpmTemplate2 and then sets
 * overlay drawables. It holds a large STEPS heading over a StepsValueText count, a RESTING pair at
 * x 0.07 fed by BpmSuffixText, a kilometre pair at x 0.93 and a date element. Each add method
 * creates a new RenderSpec whose TextElements are keyed TOP, CENTER or BOTTOM and passes it to
 * addElement. The providers receive this template and read its getters and package-visible
 * formatters when getText runs.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer.RenderSpec;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.belravio.socialshare.view.renderer.ToggleTemplate;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StepsRestingTemplate extends ToggleTemplate {
    /**
     * #.# prints at most one decimal and drops a trailing zero, and #,###,### groups thousands.
     * The date pattern gives the full month name, a two-digit day and a four-digit year in the
     * default locale.
     */
    DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
    DecimalFormat groupedIntFormat = new DecimalFormat("#,###,###");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addStepsSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.5f;
        text.y = 0.55f;
        text.textSize = 135;
        text.setText("STEPS");
        text.fontIndex = 0;
        spec.elements.put(TextElement.CENTER, text);

        // Reassigning text to a new TextElement keeps the CENTER heading and the BOTTOM value as
        // separate objects, so later changes touch only the new one.
        text = new TextElement();
        text.textSize = 145;
        text.setTextProvider(new StepsValueText(this));
        text.fontIndex = 0;
        spec.elements.put(TextElement.BOTTOM, text);

        spec.layout = new Spacing(80, 80, 0, 0);
        addElement(spec);
    }

    private void addRestingSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.07f;
        text.y = 0.88f;
        // The left pair uses alignment NONE, while the distance pair at x 0.93 uses RIGHT so its
        // text lines up against that edge position.
        text.textSize = 40;
        text.alignment = TextElement.NONE;
        text.setTextProvider(new BpmSuffixText(this));
        text.fontIndex = 4;
        spec.elements.put(TextElement.CENTER, text);

        text = new TextElement();
        text.textSize = 40;
        text.setText("RESTING");
        text.alignment = TextElement.NONE;
        text.fontIndex = 4;
        spec.elements.put(TextElement.TOP, text);

        spec.layout = new Spacing(0, 10, 0, 0);
        addElement(spec);
    }

    private void addDistanceSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.93f;
        text.y = 0.88f;
        text.textSize = 40;
        text.alignment = TextElement.RIGHT;
        text.setTextProvider(new StepsRestingKmText(this));
        text.fontIndex = 4;
        spec.elements.put(TextElement.CENTER, text);

        text = new TextElement();
        text.textSize = 40;
        text.setText("KM");
        text.alignment = TextElement.RIGHT;
        text.fontIndex = 4;
        spec.elements.put(TextElement.TOP, text);

        spec.layout = new Spacing(0, 10, 0, 0);
        addElement(spec);
    }

    private void addTrailerSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.06f;
        text.y = 0.05f;
        text.textSize = 40;
        text.alignment = TextElement.NONE;
        text.setTextProvider(new StepsRestingDateText(this));
        text.fontIndex = 1;
        spec.elements.put(TextElement.CENTER, text);

        addElement(spec);
    }

    @Override
    protected void initElements() {
        // The sections are added in this order, and setOverlays runs only after all four
        // exist.
        addStepsSection();
        addRestingSection();
        addDistanceSection();
        addTrailerSection();

        setOverlays(R.drawable.background_9_white, R.drawable.background_9_black);
    }

    /**
     * Returns true, so this layout reports itself togglable to ToggleTemplate callers, while
     * BpmTemplate2 returns false.
     */
    @Override
    public boolean isTogglable() {
        return true;
    }
}
