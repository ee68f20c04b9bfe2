/*
 * Formats the owning StepGoalTemplate's getSteps() with its grouped decimalFormat, the same one
 * StepGoalLabel uses for the target.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class StepsLabel implements TextDrawer.TextElement.TextProvider {
    final StepGoalTemplate owner;

    StepsLabel(StepGoalTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.decimalFormat.format(owner.getSteps());
    }
}
