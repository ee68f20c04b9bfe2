/*
 * Supplies a StepsRestingTemplate card's date by wrapping getDate in a Date, read as epoch
 * milliseconds, and formatting with the owner's dateFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class StepsRestingDateText implements TextElement.TextProvider {
	final StepsRestingTemplate owner;
	
	StepsRestingDateText(StepsRestingTemplate owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.dateFormat.format(new Date(owner.getDate()));
	}
}
