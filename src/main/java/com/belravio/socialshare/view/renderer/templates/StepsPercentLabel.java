/*
 * Builds StepsGoalTemplate's percentage line from the owner's current steps and step target.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class StepsPercentLabel implements TextElement.TextProvider
{
    final StepsGoalTemplate owner;

    StepsPercentLabel(
            StepsGoalTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // A zero target returns "0%" without dividing; otherwise the quotient goes through the
        // owner's "#.#" format, e.g. 7500 of 10000 gives "75%".
        if (owner.getTargetSteps() != 0)
            return owner.decimalFormat.format(owner.getSteps() * 100 / owner.getTargetSteps()) + "%";
        else
            return "0%";
    }
}
