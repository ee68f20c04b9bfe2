/*
 * For a DateTimeTemplate, turns owner.getDate() into a Date as epoch milliseconds and formats it
 * with the owner's dateFormat each time getText runs.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class DateText implements TextDrawer.TextElement.TextProvider {
        final DateTimeTemplate owner;

        DateText(DateTimeTemplate owner){
            this.owner = owner;
        }

        @Override
        public String getText(){
            return owner.dateFormat.format(new Date(owner.getDate()));
        }
    }
