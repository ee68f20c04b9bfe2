/*
 * Builds the OUT OF ... KM caption from a StepsOverviewTemplate's target distance, which is
 * divided by 1000 and passed through the owner's decimalFormat before it is inserted.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class GoalDistanceText implements TextDrawer.TextElement.TextProvider {
    final StepsOverviewTemplate owner;

    GoalDistanceText(StepsOverviewTemplate owner){
        this.owner = owner;
    }

    @Override
    public String getText(){
        return String.format("OUT OF %s KM", owner.decimalFormat.format(owner.getTargetDistance()/1000f) );
    }
}
