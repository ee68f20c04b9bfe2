/*
 * Divides a StepsOverviewTemplate's distance by 1000, formats it with the owner's decimalFormat
 * and appends KM, so the value and the unit form one string.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class DistanceKmSuffixText2 implements TextDrawer.TextElement.TextProvider {
    final StepsOverviewTemplate owner;

    DistanceKmSuffixText2(StepsOverviewTemplate owner){
        this.owner = owner;
    }

    @Override
    public String getText(){
        return String.format("%s KM", owner.decimalFormat.format(owner.getDistance()/1000f));
    }
}
