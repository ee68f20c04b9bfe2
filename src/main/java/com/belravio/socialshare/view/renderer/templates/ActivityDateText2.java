/*
 * Supplies a BurnedOutTemplate's date as text: each getText call passes owner.getDate() to Date as
 * epoch milliseconds and formats it with the owner's dateFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class ActivityDateText2 implements TextDrawer.TextElement.TextProvider {
    final BurnedOutTemplate owner;

    ActivityDateText2(BurnedOutTemplate owner){
        this.owner = owner;
    }

    @Override
    public String getText(){
        return owner.dateFormat.format(new Date(owner.getDate()));
    }
}
