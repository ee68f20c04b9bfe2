/*
 * Formats the owning ActivityTemplate's getDate() value, which Date(long) takes as epoch
 * milliseconds, with that template's shared dateFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class ActivityDateLabel implements TextDrawer.TextElement.TextProvider {
    final ActivityTemplate owner;

    ActivityDateLabel(ActivityTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
