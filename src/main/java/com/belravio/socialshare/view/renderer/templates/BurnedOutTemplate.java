/*
 * Lays out a calorie-focused share image and then sets overlay drawables. It holds a target
 * caption over the one-decimal calorie total, a steps pair at x 0.07, a kilometre pair at x 0.93
 * and a date element. initElements calls the four add methods in order, and each one builds its
 * own RenderSpec of TextElements keyed TOP, CENTER or BOTTOM and passes it to addElement. The
 * formatters are package-visible because the providers that receive this template read them, along
 * with its getters, on every getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer.RenderSpec;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class BurnedOutTemplate extends Template {
     /**
      * oneDecimalFormat serves CaloriesText and DistanceKmFieldText, groupedIntFormat serves
      * StepTotalText, and dateFormat serves ActivityDateText2, giving the full month name, a
      * two-digit day and a four-digit year.
      */
     DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");
     DecimalFormat groupedIntFormat = new DecimalFormat("#,###,###");
     SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    private void addCaloriesSection() {
        RenderSpec spec = new RenderSpec();

        // Only the CENTER element in each spec gets x and y; the TOP and BOTTOM elements set only
        // size, font and sometimes alignment.
        TextElement text = new TextElement();
        text.x = 0.5f;
        text.y = 0.55f;
        text.textSize = 40;
        text.setTextProvider(new BurnedGoalText(this));
        text.fontIndex = 2;
        spec.elements.put(TextElement.CENTER, text);

        text = new TextElement();
        text.textSize = 125;
        text.setTextProvider(new CaloriesText(this));
        text.fontIndex = 0;
        spec.elements.put(TextElement.BOTTOM, text);

        spec.layout = new Spacing(60, 60, 0, 0);
        addElement(spec);
    }

    private void addStepsSection() {
        RenderSpec spec = new RenderSpec();

        TextElement text = new TextElement();
        text.x = 0.07f;
        text.y = 0.88f;
        text.textSize = 40;
        text.alignment = TextElement.NONE;
        text.setTextProvider(new StepTotalText(this));
        text.fontIndex = 4;
        spec.elements.put(TextElement.CENTER, text);

        text = new TextElement();
        text.textSize = 40;
        text.setText("STEPS");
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
        // DistanceKmFieldText divides getDistance() by 1000 before formatting, so 3270 becomes
        // 3.27 and is shown as 3.3 next to the separate KM label.
        text.setTextProvider(new DistanceKmFieldText(this));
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
        text.setTextProvider(new ActivityDateText2(this));
        text.fontIndex = 1;
        spec.elements.put(TextElement.CENTER, text);

        addElement(spec);
    }

    @Override
    protected void initElements() {
        addCaloriesSection();
        addStepsSection();
        addDistanceSection();
        addTrailerSection();

        setOverlays(R.drawable.background_5_white, R.drawable.background_5_black);
    }
}
