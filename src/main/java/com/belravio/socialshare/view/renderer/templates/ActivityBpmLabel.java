/*
 * Supplies element text by reading the owning RestingTemplate's getCaloriesLabel() on each getText
 * call and appending " BPM" to it.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class ActivityBpmLabel implements TextDrawer.TextElement.TextProvider {
    final RestingTemplate owner;

    ActivityBpmLabel(RestingTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.getCaloriesLabel() + " BPM";
    }
}
