/*
 * Renders CaloriesTemplate's goal percentage from the owner's current calories and target.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class CaloriesPercentLabel implements TextElement.TextProvider
{
    final CaloriesTemplate owner;

    CaloriesPercentLabel(
            CaloriesTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // 100.f makes the math floating-point, so 450 of 2000 gives 22.5, printed "22.5%"; a zero
        // target gives a float result rather than an exception.
        return owner.decimalFormat.format(owner.getCalories() * 100.f /owner.getTargetCalories())+ "%";
    }
}
