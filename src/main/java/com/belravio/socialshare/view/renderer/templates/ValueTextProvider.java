/*
 * Supplies a text element's text: the step count of a StepsTemplate, formatted with that
 * template's integer format.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class ValueTextProvider implements TextDrawer.TextElement.TextProvider
{
	// Fields
	final StepsTemplate owner;

	// Constructors
	ValueTextProvider( StepsTemplate owner )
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
