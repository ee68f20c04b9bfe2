/*
 * Divides the owning CalorieSummaryTemplate's getDistance() by 1000 and formats the float with its
 * shortFormat; 2500 becomes 2.5 before formatting.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class WorkoutDistanceLabel implements TextDrawer.TextElement.TextProvider {
    final CalorieSummaryTemplate owner;

    WorkoutDistanceLabel(CalorieSummaryTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.shortFormat.format(owner.getDistance() / 1000.0f);
    }
}
