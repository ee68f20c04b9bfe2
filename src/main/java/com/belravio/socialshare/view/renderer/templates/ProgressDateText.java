/*
 * Supplies a CaloriesTemplate2 card's date by wrapping getDate in a Date, read as epoch
 * milliseconds, and formatting it with the owner's dateFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Date;

class ProgressDateText implements TextElement.TextProvider {
	final CaloriesTemplate2 owner;
	
	ProgressDateText(CaloriesTemplate2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.dateFormat.format(new Date(owner.getDate()));
	}
}
