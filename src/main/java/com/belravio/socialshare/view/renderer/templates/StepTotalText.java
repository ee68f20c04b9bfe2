/*
 * Gives a BurnedOutTemplate's getSteps() grouped by thousands, so 8421 reads 8,421, for the steps
 * pair placed at x 0.07.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class StepTotalText implements TextDrawer.TextElement.TextProvider {
    final BurnedOutTemplate owner;

    StepTotalText(BurnedOutTemplate owner){
        this.owner = owner;
    }

    @Override
    public String getText(){
        return owner.groupedIntFormat.format(owner.getSteps());
    }
}
