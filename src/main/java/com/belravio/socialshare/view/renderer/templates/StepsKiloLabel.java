/*
 * Shows StepsSummaryTemplate's step count in thousands with a "K" suffix.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class StepsKiloLabel implements TextElement.TextProvider
{
    final StepsSummaryTemplate owner;

    StepsKiloLabel(
            StepsSummaryTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // 12345 steps become 12.345, which the owner's "#.#" format prints as "12.3K".
        return owner.decimalFormat.format(owner.getSteps() / 1000f) + "K";
    }
}
