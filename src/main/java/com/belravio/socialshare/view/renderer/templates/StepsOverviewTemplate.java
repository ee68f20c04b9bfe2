/*
 * Builds a steps overview card from four render specs added in order: a top panel of two
 * provider-driven lines, a left-hand steps group, a right-hand distance group and a date footer,
 * followed by the two background overlays. Each dynamic text comes from a provider built with this
 * template, so its values are pulled from the template when text is requested. The package-visible
 * formats are there for those providers to share.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class StepsOverviewTemplate extends Template
{
    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    /**
     * "#,###,###" prints whole numbers with grouping separators, e.g. 12345.6 becomes "12,346" in
     * a locale that groups with commas.
     */
    DecimalFormat integerFormat = new DecimalFormat("#,###,###");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * The top panel puts a smaller font-2 line at CENTER and a large line at BOTTOM, and adds no
     * TOP element, unlike the single-panel templates.
     */
    private void addTopPanel()
    {
        ElementRenderer.RenderSpec renderSpec1 = new ElementRenderer.RenderSpec();

        TextElement text1 = new TextElement();
        text1.x = .5f;
        text1.y = .55f;
        text1.textSize = 65;
        text1.setTextProvider(new GoalDistanceText(this));
        text1.fontIndex = 2;
        renderSpec1.elements.put(TextElement.CENTER, text1);

        TextElement text = new TextElement();
        text.textSize = 145;
        text.setTextProvider(new DistanceKmSuffixText2(this));
        text.fontIndex = 0;
        renderSpec1.elements.put(TextElement.BOTTOM, text);

        renderSpec1.layout = new Spacing(60, 60, 0, 0);
        addElement(renderSpec1);
    }

    /**
     * The "STEPS" label shares stepsValue's size, font and alignment 0, so both look like one
     * left-hand group.
     */
    private void addMiddlePanel()
    {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        // stepsValue is the only element in this spec with x and y; the stepsLabel at TOP sets no
        // coordinates.
        TextElement stepsValue = new TextElement();
        stepsValue.x = 0.07f;
        stepsValue.y = 0.88f;
        stepsValue.textSize = 40;
        stepsValue.alignment = TextElement.NONE;
        stepsValue.setTextProvider(new StepsTextProvider(this));
        stepsValue.fontIndex = 4;
        renderSpec.elements.put(TextElement.CENTER, stepsValue);

        TextElement stepsLabel = new TextElement();
        stepsLabel.textSize = 40;
        stepsLabel.setText("STEPS");
        stepsLabel.alignment = TextElement.NONE;
        stepsLabel.fontIndex = 4;
        renderSpec.elements.put(TextElement.TOP, stepsLabel);

        renderSpec.layout = new Spacing(0, 10, 0, 0);
        addElement(renderSpec);
    }

    private void addBottomPanel()
    {
        ElementRenderer.RenderSpec renderSpec = new ElementRenderer.RenderSpec();

        // kmValue mirrors stepsValue: the same y of 0.88 and size 40, but x 0.93 with RIGHT
        // alignment where the steps group uses 0.07 with NONE.
        TextElement kmValue = new TextElement();
        kmValue.x = 0.93f;
        kmValue.y = 0.88f;
        kmValue.textSize = 40;
        kmValue.alignment = TextElement.RIGHT;
        kmValue.setTextProvider(new DistanceTextProvider(this));
        kmValue.fontIndex = 4;
        renderSpec.elements.put(TextElement.CENTER, kmValue);

        // The fixed "KM" caption matches kmValue's size, font and RIGHT alignment, in the same way
        // that "STEPS" matches stepsValue.
        TextElement displayKmSuffix = new TextElement();
        displayKmSuffix.textSize = 40;
        displayKmSuffix.setText("KM");
        displayKmSuffix.alignment = TextElement.RIGHT;
        displayKmSuffix.fontIndex = 4;
        renderSpec.elements.put(TextElement.TOP, displayKmSuffix);

        renderSpec.layout = new Spacing(0, 10, 0, 0);
        addElement(renderSpec);
    }

    private void addFooterPanel()
    {
        // This is the same footer as in the goal templates: one CENTER date element with alignment
        // NONE at x 0.06 and y 0.05.
        ElementRenderer.RenderSpec footerRenderSpec = new ElementRenderer.RenderSpec();
        TextElement date = new TextElement();

        date.x = .06f;
        date.y = .05f;
        date.textSize = 40;
        date.alignment = TextElement.NONE;
        date.setTextProvider(new StepsOverviewDateLabel(this));
        date.fontIndex = 1;
        footerRenderSpec.elements.put(TextElement.CENTER, date);

        addElement(footerRenderSpec);
    }



    @Override
    protected void initElements()
    {
        // The four specs are added in this order, and the overlays are set only after them.
        addTopPanel();
        addMiddlePanel();
        addBottomPanel();
        addFooterPanel();
        setOverlays(
                R.drawable.background_6_white,
                R.drawable.background_6_black);
    }


}
