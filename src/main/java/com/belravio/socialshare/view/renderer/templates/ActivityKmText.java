/*
 * Supplies a BpmTemplate card's distance number: getDistance divided by 1000 through shortFormat,
 * so 12500 shows as "12.5" and 3000 as "3".
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class ActivityKmText implements TextElement.TextProvider {
	final BpmTemplate owner;
	
	ActivityKmText(BpmTemplate owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.shortFormat.format(owner.getDistance() / 1000.0f);
	}
}
