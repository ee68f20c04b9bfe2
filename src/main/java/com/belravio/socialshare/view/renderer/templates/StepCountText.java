/*
 * Supplies a DistanceTemplate3 card's step count through groupFormat, so 12345 reads "12,345"
 * where the locale groups with commas.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class StepCountText implements TextElement.TextProvider {
	final DistanceTemplate3 owner;
	
	StepCountText(DistanceTemplate3 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.groupFormat.format(owner.getSteps());
	}
}
