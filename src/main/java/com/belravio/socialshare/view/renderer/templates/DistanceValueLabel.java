/*
 * Divides the owning ActivityTemplate's getDistance() by 1000 and formats the result with
 * decimalFormat, so 4260 is shown as "4.3".
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class DistanceValueLabel implements TextDrawer.TextElement.TextProvider {
    final ActivityTemplate owner;

    DistanceValueLabel(ActivityTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.decimalFormat.format(owner.getDistance() / 1000.0f);
    }
}
