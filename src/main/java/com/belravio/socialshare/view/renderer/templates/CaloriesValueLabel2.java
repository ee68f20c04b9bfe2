/*
 * Formats the owning ActivityTemplate's getCalories() with its "#.#" decimalFormat, so 245.67 is
 * shown as "245.7".
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class CaloriesValueLabel2 implements TextDrawer.TextElement.TextProvider {
    final ActivityTemplate owner;

    CaloriesValueLabel2(ActivityTemplate template) {
        owner = template;
    }

    @Override
    public String getText() {
        return owner.decimalFormat.format(owner.getCalories());
    }
}
