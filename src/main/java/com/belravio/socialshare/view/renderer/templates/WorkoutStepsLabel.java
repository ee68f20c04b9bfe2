/*
 * Formats the owning CalorieSummaryTemplate's getSteps() with that template's groupFormat, reading
 * the count afresh on every getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class WorkoutStepsLabel implements TextDrawer.TextElement.TextProvider {
    final CalorieSummaryTemplate owner;

    WorkoutStepsLabel(CalorieSummaryTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.groupFormat.format(owner.getSteps());
    }
}
