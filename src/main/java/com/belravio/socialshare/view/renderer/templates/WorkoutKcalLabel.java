/*
 * Formats the owning CalorieSummaryTemplate's getCalories() with its shortFormat and appends "
 * KCAL"; nothing is cached between calls.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class WorkoutKcalLabel implements TextDrawer.TextElement.TextProvider {
    final CalorieSummaryTemplate owner;

    WorkoutKcalLabel(CalorieSummaryTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.shortFormat.format(owner.getCalories()) + " KCAL";
    }
}
