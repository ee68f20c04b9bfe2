/*
 * Formats the owning RestingBpmLayout's getDate(), which Date(long) takes as epoch milliseconds,
 * with its dateFormat on each getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class TimeLabel implements TextDrawer.TextElement.TextProvider {
    final RestingBpmLayout owner;

    TimeLabel(RestingBpmLayout template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
