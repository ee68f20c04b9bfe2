/*
 * Formats the owning RestingTemplate's getDate(), wrapped as epoch milliseconds in a Date, with
 * that template's dateFormat on each getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class ActivityTimeLabel implements TextDrawer.TextElement.TextProvider {
    final RestingTemplate owner;

    ActivityTimeLabel(RestingTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
