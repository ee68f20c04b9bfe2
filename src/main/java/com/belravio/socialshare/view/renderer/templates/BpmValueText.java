/*
 * Supplies the large value on a BpmTemplate card: the owner's getStepsLabel result turned into a
 * string with String.valueOf, without further formatting.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class BpmValueText implements TextElement.TextProvider {
	final BpmTemplate owner;
	
	BpmValueText(BpmTemplate owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return String.valueOf(owner.getStepsLabel());
	}
}
