/*
 * Builds "OUT OF n STEPS" with the owning StepGoalTemplate's grouped decimalFormat, so a target of
 * 10000 gives "OUT OF 10,000 STEPS" in a comma-grouping locale.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class StepGoalLabel implements TextDrawer.TextElement.TextProvider {
    final StepGoalTemplate owner;

    StepGoalLabel(StepGoalTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return String.format("OUT OF %s STEPS", owner.decimalFormat.format(owner.getTargetSteps()));
    }
}
