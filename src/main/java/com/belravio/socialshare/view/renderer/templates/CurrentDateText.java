/*
 * Supplies a BpmTemplate card's date line from the device clock at call time, via
 * Calendar.getInstance, formatted with the owner's dateFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

import java.util.Calendar;

class CurrentDateText implements TextElement.TextProvider {
	final BpmTemplate owner;
	
	CurrentDateText(BpmTemplate owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.dateFormat.format(Calendar.getInstance().getTime());
	}
}
