/*
 * Builds a steps-goal share layout and then sets overlay drawables. It holds an OutOfStepsText
 * caption over a large ProgressStepsText value, a calories pair at x 0.07, a right-aligned
 * kilometre pair at x 0.93 and a ProgressDateText date element. initElements runs the four add
 * methods in order, each creating a fresh RenderSpec for addElement, so the sections share no
 * TextElement objects. The providers get this template and its package-visible formatters, so
 * their text is produced when getText is called, not fixed here.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer.RenderSpec;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class CaloriesTemplate2 extends Template {
    DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
    DecimalFormat groupedIntFormat = new DecimalFormat("#,###,###");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addStepsSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.5f;
        text.y = 0.55f;
        text.textSize = 40;
        // Here the CENTER element carries a provider, unlike BpmTemplate2 and
        // StepsRestingTemplate, whose CENTER heading is the fixed STEPS string; the BOTTOM value
        // uses the larger size of 145.
        text.setTextProvider(new OutOfStepsText(this));
        text.fontIndex = 2;
        spec.elements.put(TextElement.CENTER, text);

        text = new TextElement();
        text.textSize = 145;
        text.setTextProvider(new ProgressStepsText(this));
        text.fontIndex = 0;
        spec.elements.put(TextElement.BOTTOM, text);

        // Spacing takes four values. The steps section uses 60 for the first two, the corner pairs
        // use 0 and 10, and the date section sets no layout at all.
        spec.layout = new Spacing(60, 60, 0, 0);
        addElement(spec);
    }

    private void addCaloriesSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.07f;
        text.y = 0.88f;
        text.textSize = 40;
        text.alignment = TextElement.NONE;
        text.setTextProvider(new CaloriesValueText(this));
        text.fontIndex = 4;
        spec.elements.put(TextElement.CENTER, text);

        text = new TextElement();
        text.textSize = 40;
        text.setText("CALORIES");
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
        text.setTextProvider(new ProgressKmText(this));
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
        text.setTextProvider(new ProgressDateText(this));
        text.fontIndex = 1;
        spec.elements.put(TextElement.CENTER, text);

        addElement(spec);
    }

    @Override
    protected void initElements() {
        addStepsSection();
        addCaloriesSection();
        addDistanceSection();
        addTrailerSection();

        setOverlays(R.drawable.background_4_white, R.drawable.background_4_black);
    }
}
