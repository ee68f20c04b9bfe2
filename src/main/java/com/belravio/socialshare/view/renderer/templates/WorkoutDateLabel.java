/*
 * Formats the owning CalorieSummaryTemplate's getDate(), which Date(long) takes as epoch
 * milliseconds, with that template's dateFormat on each getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class WorkoutDateLabel implements TextDrawer.TextElement.TextProvider {
    final CalorieSummaryTemplate owner;

    WorkoutDateLabel(CalorieSummaryTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
