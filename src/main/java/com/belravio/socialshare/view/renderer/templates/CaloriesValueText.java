/*
 * Supplies a CaloriesTemplate2 card's calorie figure, read from getCalories on each call and
 * formatted with the owner's oneDecimalFormat.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class CaloriesValueText implements TextElement.TextProvider {
	final CaloriesTemplate2 owner;

	CaloriesValueText(CaloriesTemplate2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.oneDecimalFormat.format(owner.getCalories());
	}
}
