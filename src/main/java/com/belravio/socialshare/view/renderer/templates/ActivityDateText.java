/*
 * Supplies a DistanceTemplate3 card's date text by wrapping the owner's getDate value in a Date
 * and formatting it with the owner's dateFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class ActivityDateText implements TextElement.TextProvider {
	final DistanceTemplate3 owner;
	
	ActivityDateText(DistanceTemplate3 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.dateFormat.format(new Date(owner.getDate()));
	}
}
