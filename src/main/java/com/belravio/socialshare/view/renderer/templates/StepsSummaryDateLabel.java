/*
 * Gives StepsSummaryTemplate's TOP date line by formatting owner.getDate() with the owner's
 * dateFormat each time getText is called.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class StepsSummaryDateLabel implements TextElement.TextProvider
{
    final StepsSummaryTemplate owner;

    StepsSummaryDateLabel(
            StepsSummaryTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
