/*
 * Returns a BurnedOutTemplate's distance divided by 1000 with one decimal and no unit, so 3270
 * gives 3.3; the KM label is a separate element.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class DistanceKmFieldText implements TextDrawer.TextElement.TextProvider {
    final BurnedOutTemplate owner;

    DistanceKmFieldText(BurnedOutTemplate owner){
        this.owner = owner;
    }

    @Override
    public String getText(){
        return owner.oneDecimalFormat.format(owner.getDistance() / 1000f);
    }
}
