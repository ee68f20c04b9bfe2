/*
 * Formats the CaloriesTemplate's date through the owner's shared dateFormat whenever the text is
 * requested.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class CaloriesDateLabel implements TextElement.TextProvider
{
    final CaloriesTemplate owner;

    CaloriesDateLabel(
            CaloriesTemplate owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // The owner's pattern gives the full month name, a two-digit day and a four-digit year in
        // the default locale.
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
