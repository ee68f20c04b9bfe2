/*
 * Supplies a StepsRestingTemplate card's step count, read from getSteps on each call and formatted
 * with the owner's groupedIntFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class StepsValueText implements TextElement.TextProvider {
	final StepsRestingTemplate owner;
	
	StepsValueText(StepsRestingTemplate owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.groupedIntFormat.format(owner.getSteps());
	}
}
