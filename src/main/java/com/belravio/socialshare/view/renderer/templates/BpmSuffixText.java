/*
 * Supplies text for a StepsRestingTemplate owner by appending " BPM" to getCaloriesLabel, so a
 * label of 72 yields "72 BPM".
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;

class BpmSuffixText implements TextElement.TextProvider {
	final StepsRestingTemplate owner;
	
	BpmSuffixText(StepsRestingTemplate owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getText() {
		return owner.getCaloriesLabel() + " BPM";
	}
}
