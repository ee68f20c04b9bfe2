/*
 * Formats BpmTemplate2's getSteps() with the thousands-grouping pattern, so 12345 becomes 12,345,
 * for the large BOTTOM element of the steps section.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

 class StepCountText2 implements TextDrawer.TextElement.TextProvider {
        final BpmTemplate2 owner;

        StepCountText2(BpmTemplate2 owner){
            this.owner = owner;
        }

        @Override
        public String getText(){
            return owner.groupedIntFormat.format(owner.getSteps());
        }
    }
