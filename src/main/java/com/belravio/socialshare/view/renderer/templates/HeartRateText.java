/*
 * Returns String.valueOf of the BpmTemplate2 owner's getStepsLabel() result, read fresh on each
 * call, with no number formatting applied.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class HeartRateText implements TextDrawer.TextElement.TextProvider {
        final BpmTemplate2 owner;

        HeartRateText(BpmTemplate2 owner){
            this.owner = owner;
        }

        @Override
        public String getText(){
            return String.valueOf(owner.getStepsLabel());
        }
    }
