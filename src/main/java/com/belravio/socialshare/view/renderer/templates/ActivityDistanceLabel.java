/*
 * Divides the owning RestingTemplate's getDistance() by 1000 (2500 gives 2.5) and formats the
 * float with that template's shortFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class ActivityDistanceLabel implements TextDrawer.TextElement.TextProvider {
    final RestingTemplate owner;

    ActivityDistanceLabel(RestingTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.shortFormat.format(owner.getDistance() / 1000.0f);
    }
}
