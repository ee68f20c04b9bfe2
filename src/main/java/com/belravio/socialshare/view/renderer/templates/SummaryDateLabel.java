/*
 * Formats the owning BurnedTemplate's getDate(), which Date(long) takes as epoch milliseconds,
 * with that template's dateFormat on each call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class SummaryDateLabel implements TextDrawer.TextElement.TextProvider {
    final BurnedTemplate owner;

    SummaryDateLabel(BurnedTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
