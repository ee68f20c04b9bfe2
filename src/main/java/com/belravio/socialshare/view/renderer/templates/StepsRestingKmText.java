/*
 * Supplies a StepsRestingTemplate card's distance number: getDistance divided by 1000 as a float,
 * then formatted by the owner's oneDecimalFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class StepsRestingKmText implements TextElement.TextProvider {
	final StepsRestingTemplate owner;
	
	StepsRestingKmText(StepsRestingTemplate owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.oneDecimalFormat.format(owner.getDistance() / 1000.0f);
	}
}
