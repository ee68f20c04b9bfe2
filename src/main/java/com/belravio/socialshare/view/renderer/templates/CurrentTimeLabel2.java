/*
 * Ignores any stored date and formats the current time from Calendar.getInstance() with the owning
 * TimeBpmLayout's dateFormat, so the text follows the day it is requested.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Calendar;

class CurrentTimeLabel2 implements TextDrawer.TextElement.TextProvider {
    final TimeBpmLayout owner;

    CurrentTimeLabel2(TimeBpmLayout template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.dateFormat.format(Calendar.getInstance().getTime());
    }
}
