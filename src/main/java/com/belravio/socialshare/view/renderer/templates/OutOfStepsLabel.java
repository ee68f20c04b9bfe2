/*
 * Produces StepsSummaryTemplate's "OUT OF ...K STEPS" line from the owner's step target.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class OutOfStepsLabel implements TextElement.TextProvider
{
    final StepsSummaryTemplate owner;

    OutOfStepsLabel(
            StepsSummaryTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // With the owner's "#.#" format, a 10000 target gives 10.0, printed "OUT OF 10K STEPS",
        // and 7500 gives "7.5K".
        return String.format("OUT OF %sK STEPS", owner.decimalFormat.format(owner.getTargetSteps() / 1000f));
    }
}
