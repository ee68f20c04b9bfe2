/*
 * Supplies the headline distance on a DistanceTemplate3 card: getDistance over 1000 through
 * shortFormat plus a unit suffix, so 12500 gives "12.5 KM".
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class DistanceKmSuffixText implements TextElement.TextProvider {
	final DistanceTemplate3 owner;
	
	DistanceKmSuffixText(DistanceTemplate3 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.shortFormat.format(owner.getDistance() / 1000.0f) + " KM";
	}
}
