/*
 * Supplies StepsGoalTemplate's footer date by formatting owner.getDate() through the owner's
 * shared dateFormat on each request.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class StepsDateLabel implements TextElement.TextProvider
{
    final StepsGoalTemplate owner;

    StepsDateLabel(
            StepsGoalTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
