/*
 * Formats the current clock time from Calendar.getInstance() with the BpmTemplate2 date pattern on
 * each getText call, so the output follows the render day.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Calendar;

 class CurrentDateText2 implements TextDrawer.TextElement.TextProvider {
        final BpmTemplate2 owner;

        CurrentDateText2(BpmTemplate2 owner){
            this.owner = owner;
        }

        @Override
        public String getText(){
            return owner.dateFormat.format(Calendar.getInstance().getTime());
        }
    }
