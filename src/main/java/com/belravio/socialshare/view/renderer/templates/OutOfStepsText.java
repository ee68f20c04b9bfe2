/*
 * Supplies a CaloriesTemplate2 card's target line, putting getTargetSteps through groupedIntFormat
 * into a fixed phrase, e.g. "OUT OF 10,000 STEPS" with thousands grouping.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class OutOfStepsText implements TextElement.TextProvider {
	final CaloriesTemplate2 owner;
	
	OutOfStepsText(CaloriesTemplate2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return String.format("OUT OF %s STEPS", owner.groupedIntFormat.format(owner.getTargetSteps()));
	}
}
