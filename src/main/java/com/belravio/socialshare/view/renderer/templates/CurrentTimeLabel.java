/*
 * Formats the current moment, not a stored value, with the BpmLayout owner's dateFormat, so the
 * text changes from one call to the next.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Calendar;

class CurrentTimeLabel implements TextElement.TextProvider
{
    final BpmLayout owner;

    CurrentTimeLabel(
            BpmLayout owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText()
    {
        // Calendar.getInstance() uses the default time zone and locale.
        return owner.dateFormat.format(
                Calendar.getInstance().getTime());
    }
}
