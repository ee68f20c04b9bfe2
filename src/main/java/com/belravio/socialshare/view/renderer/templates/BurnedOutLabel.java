/*
 * Supplies CaloriesSummaryTemplate's "BURNED OUT OF ... KCAL" line, reading the owner's target
 * each time getText runs.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class BurnedOutLabel implements TextElement.TextProvider
{
    final CaloriesSummaryTemplate owner;

    BurnedOutLabel(
            CaloriesSummaryTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // %s prints the target in its default string form; unlike the value labels, it does not go
        // through decimalFormat.
        return String.format("BURNED OUT OF %s KCAL", owner.getTargetCalories());
    }
}
