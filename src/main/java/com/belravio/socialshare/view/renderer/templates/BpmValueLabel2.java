/*
 * Returns the owning TimeBpmLayout's getStepsLabel() converted with String.valueOf, with no number
 * formatting applied.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class BpmValueLabel2 implements TextDrawer.TextElement.TextProvider {
    final TimeBpmLayout owner;

    BpmValueLabel2(TimeBpmLayout template) {
        owner = template;
    }

    @Override
    public String getText() {
        return String.valueOf(owner.getStepsLabel());
    }
}
