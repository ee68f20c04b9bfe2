/*
 * Appends " BPM" to the owning RestingBpmLayout's getCaloriesLabel() result, read fresh on each
 * getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class BpmValueLabel implements TextDrawer.TextElement.TextProvider {
    final RestingBpmLayout owner;

    BpmValueLabel(RestingBpmLayout template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.getCaloriesLabel() + " BPM";
    }
}
