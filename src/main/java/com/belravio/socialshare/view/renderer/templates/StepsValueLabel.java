/*
 * Formats the owning ActivityTemplate's getSteps() with stepsFormat, grouping digits in threes, so
 * 12345 is shown as "12,345".
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class StepsValueLabel implements TextDrawer.TextElement.TextProvider {
    final ActivityTemplate owner;

    StepsValueLabel(ActivityTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.stepsFormat.format(owner.getSteps());
    }
}
