/*
 * Supplies a CaloriesTemplate2 card's step count, read from getSteps on each call and formatted
 * with the owner's groupedIntFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class ProgressStepsText implements TextElement.TextProvider {
	final CaloriesTemplate2 owner;
	
	ProgressStepsText(CaloriesTemplate2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.groupedIntFormat.format(owner.getSteps());
	}
}
