/*
 * Formats the owning RestingBpmTimeLayout's getDate(), which Date(long) takes as epoch
 * milliseconds, with its "MMMM dd, yyyy" dateFormat on each call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class WorkoutTimeLabel implements TextDrawer.TextElement.TextProvider {
    final RestingBpmTimeLayout owner;

    WorkoutTimeLabel(RestingBpmTimeLayout template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
