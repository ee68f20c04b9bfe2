/*
 * Appends " BPM" to the owning RestingBpmTimeLayout's getCaloriesLabel() result, read fresh on
 * each getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class BpmUnitLabel implements TextDrawer.TextElement.TextProvider {
    final RestingBpmTimeLayout owner;

    BpmUnitLabel(RestingBpmTimeLayout template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.getCaloriesLabel() + " BPM";
    }
}
