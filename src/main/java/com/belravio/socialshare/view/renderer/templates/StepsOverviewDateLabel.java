/*
 * Formats StepsOverviewTemplate's date for its footer panel, calling owner.getDate() and the
 * owner's dateFormat again on each getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class StepsOverviewDateLabel implements TextElement.TextProvider
{
    final StepsOverviewTemplate owner;

    StepsOverviewDateLabel(
            StepsOverviewTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
