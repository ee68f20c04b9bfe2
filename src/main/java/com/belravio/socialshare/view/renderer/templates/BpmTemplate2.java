/*
 * Builds a four-section share layout and then sets a white and a black overlay drawable. The
 * sections are a large STEPS heading over the grouped step count, two small label/value pairs at x
 * 0.07 and x 0.93, and a date element. Each add method fills a new RenderSpec with TextElements
 * keyed TOP, CENTER or BOTTOM and hands it to addElement, and initElements runs these methods in
 * order. Values that depend on data come from provider objects that keep this template and read
 * its getters and package-visible formatters on every getText call, so nothing is captured at
 * build time.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer.RenderSpec;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.belravio.socialshare.view.renderer.ToggleTemplate;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class BpmTemplate2 extends ToggleTemplate {

     /**
      * The provider classes in this package share these formatters. #.# keeps at most one decimal,
      * so 3.27 becomes 3.3 and 5.0 becomes 5. #,###,### groups thousands, so 12345 becomes 12,345.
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

        // A new TextElement is created before the next put so the CENTER and BOTTOM keys hold
        // separate objects; changing the previous instance would also change the element already
        // stored.
        text = new TextElement();
        text.textSize = 145;
        text.setTextProvider(new StepCountText2(this));
        text.fontIndex = 0;
        spec.elements.put(TextElement.BOTTOM, text);

        spec.layout = new Spacing(80, 80, 0, 0);
        addElement(spec);
    }

    private void addBpmSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.07f;
        text.y = 0.88f;
        text.textSize = 40;
        text.alignment = TextElement.NONE;
        text.setTextProvider(new HeartRateText(this));
        text.fontIndex = 4;
        spec.elements.put(TextElement.CENTER, text);
        text = new TextElement();
        text.textSize = 40;
        text.setText("BPM");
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
        text.setTextProvider(new DistanceKmValueText(this));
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
        // CurrentDateText2 formats the current clock time rather than a stored date, so this text
        // follows the day the image is rendered.
        text.setTextProvider(new CurrentDateText2(this));
        text.fontIndex = 1;
        spec.elements.put(TextElement.CENTER, text);

        addElement(spec);
    }

    @Override
    protected void initElements() {
        addStepsSection();
        addBpmSection();
        addDistanceSection();
        addTrailerSection();

        setOverlays(R.drawable.background_9_white, R.drawable.background_9_black);
    }

    /**
     * Returns false even though the class extends ToggleTemplate; StepsRestingTemplate, with the
     * same positions and overlays, returns true.
     */
    @Override
    public boolean isTogglable() {
        return false;
    }
}
