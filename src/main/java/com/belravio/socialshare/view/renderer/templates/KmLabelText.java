/*
 * Formats a DateTimeTemplate's distance divided by 1000 with its decimalFormat and appends a space
 * and KM by concatenation, reading the distance again on every getText call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class KmLabelText implements TextDrawer.TextElement.TextProvider {
        final DateTimeTemplate owner;

        KmLabelText(DateTimeTemplate owner){
            this.owner = owner;
        }

        @Override
        public String getText(){
            return owner.decimalFormat.format(owner.getDistance() / 1000f) + " KM";
        }
    }
