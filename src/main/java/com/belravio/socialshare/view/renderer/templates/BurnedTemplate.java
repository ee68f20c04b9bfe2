/*
 * Builds a single-section layout and then sets overlay drawables. The fixed word BURNED is the
 * CENTER element, with a BOTTOM element from KcalUnitLabel and a smaller TOP element from
 * SummaryDateLabel. Unlike the other templates here, it adds no corner pairs and no separate date
 * section.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer.RenderSpec;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class BurnedTemplate extends Template {
    /**
     * These are package-visible so the label providers that receive this template can read them;
     * #.# keeps at most one decimal, and the date pattern gives the full month, a two-digit day
     * and a four-digit year.
     */
    DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addBurnedSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.5f;
        text.y = 0.55f;
        text.textSize = 125;
        text.setText("BURNED");
        text.fontIndex = 0;
        spec.elements.put(TextElement.CENTER, text);

        text = new TextElement();
        text.textSize = 125;
        text.setTextProvider(new KcalUnitLabel(this));
        text.fontIndex = 0;
        spec.elements.put(TextElement.BOTTOM, text);

        text = new TextElement();
        text.textSize = 28;
        text.setTextProvider(new SummaryDateLabel(this));
        text.fontIndex = 1;
        spec.elements.put(TextElement.TOP, text);

        spec.layout = new Spacing(80, 60, 0, 0);
        addElement(spec);
    }

    @Override
    protected void initElements() {
        addBurnedSection();
        setOverlays(R.drawable.background_1_white, R.drawable.background_1_black);
    }
}
