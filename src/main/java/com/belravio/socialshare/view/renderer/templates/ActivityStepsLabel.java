/*
 * Returns the owning RestingTemplate's getSteps() formatted with its groupFormat, rebuilding the
 * text on every getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class ActivityStepsLabel implements TextDrawer.TextElement.TextProvider {
    final RestingTemplate owner;

    ActivityStepsLabel(RestingTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.groupFormat.format(owner.getSteps());
    }
}
