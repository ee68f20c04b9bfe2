/*
 * Formats the owning StepGoalTemplate's getDate(), which Date(long) takes as epoch milliseconds,
 * with its "MMMM dd, yyyy" dateFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class DateLabel implements TextDrawer.TextElement.TextProvider {
    final StepGoalTemplate owner;

    DateLabel(StepGoalTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
