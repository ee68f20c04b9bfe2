/*
 * Supplies a text element's text: the owner's step count, formatted with the owner's integer
 * format and read again on each call.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class StepsTextProvider implements TextDrawer.TextElement.TextProvider
{
	// Fields
	final StepsOverviewTemplate owner;

	// Constructors
	StepsTextProvider( StepsOverviewTemplate owner )
	{
		this.owner = owner;
	}

	// Methods
	@Override
	public String getText()
	{
		return owner.integerFormat.format( owner.getSteps() );
	}
}
