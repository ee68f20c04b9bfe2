/*
 * Renders CaloriesSummaryTemplate's burned-calorie value with a " KCAL" suffix.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class CaloriesValueLabel implements TextElement.TextProvider
{
    final CaloriesSummaryTemplate owner;

    CaloriesValueLabel(
            CaloriesSummaryTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // The owner's "#.#" format trims to one fraction digit, so 312.46 shows as "312.5 KCAL".
        return String.format("%s KCAL", owner.decimalFormat.format(owner.getCalories()));
    }
}
