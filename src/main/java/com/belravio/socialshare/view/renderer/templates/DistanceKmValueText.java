/*
 * Gives BpmTemplate2's distance divided by 1000 with at most one decimal and no unit, so 5000
 * gives 5 and 3270 gives 3.3.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class DistanceKmValueText implements TextDrawer.TextElement.TextProvider {
    final BpmTemplate2 owner;

    DistanceKmValueText(BpmTemplate2 owner){
        this.owner = owner;
    }

    @Override
    public String getText(){
        return owner.oneDecimalFormat.format(owner.getDistance() / 1000f);
    }
}
