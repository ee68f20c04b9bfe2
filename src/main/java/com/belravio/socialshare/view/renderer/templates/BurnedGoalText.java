/*
 * Builds the calorie caption by inserting owner.getTargetCalories() through %s with no rounding or
 * grouping, so a target of 500 reads BURNED OUT OF 500 KCAL.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class BurnedGoalText implements TextDrawer.TextElement.TextProvider {
         final BurnedOutTemplate owner;

        BurnedGoalText(BurnedOutTemplate owner){
            this.owner = owner;
        }

        @Override
        public String getText(){
            return String.format("BURNED OUT OF %s KCAL", owner.getTargetCalories());
        }
    }
