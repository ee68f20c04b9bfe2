/*
 * Formats the owning BurnedTemplate's getCalories() with its oneDecimalFormat and appends " KCAL",
 * reading the value on each getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class KcalUnitLabel implements TextDrawer.TextElement.TextProvider {
    final BurnedTemplate owner;

    KcalUnitLabel(BurnedTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.oneDecimalFormat.format(owner.getCalories()) + " KCAL";
    }
}
