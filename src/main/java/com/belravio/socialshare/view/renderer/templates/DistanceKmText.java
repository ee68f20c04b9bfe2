/*
 * Supplies a DistanceTemplate3 card's corner distance without a unit: getDistance over 1000
 * through shortFormat, so 12500 gives "12.5".
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class DistanceKmText implements TextElement.TextProvider {
	final DistanceTemplate3 owner;
	
	DistanceKmText(DistanceTemplate3 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.shortFormat.format(owner.getDistance() / 1000.0f);
	}
}
