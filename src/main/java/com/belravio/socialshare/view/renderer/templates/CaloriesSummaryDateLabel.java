/*
 * Gives CaloriesSummaryTemplate its date line by formatting owner.getDate() with the owner's
 * dateFormat at each getText call, so a later date change shows up.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class CaloriesSummaryDateLabel implements TextElement.TextProvider
{
    final CaloriesSummaryTemplate owner;

    CaloriesSummaryDateLabel(
            CaloriesSummaryTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
