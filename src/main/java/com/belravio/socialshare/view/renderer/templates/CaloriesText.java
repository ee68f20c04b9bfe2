/*
 * Formats owner.getCalories() with the one-decimal formatter and appends KCAL, so 412.76 reads
 * 412.8 KCAL and 300.0 reads 300 KCAL.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class CaloriesText implements TextDrawer.TextElement.TextProvider {
    final BurnedOutTemplate owner;

    CaloriesText(BurnedOutTemplate owner){
        this.owner = owner;
    }

    @Override
    public String getText(){
        return String.format("%s KCAL", owner.oneDecimalFormat.format(owner.getCalories()));
    }
}
