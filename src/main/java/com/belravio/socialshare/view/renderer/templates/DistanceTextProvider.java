/*
 * Supplies a text element's text: the owner's distance divided by 1000, so 2450 becomes 2.45
 * before the owner's decimal format is applied.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

class DistanceTextProvider implements TextDrawer.TextElement.TextProvider
{
	// Fields
	final StepsOverviewTemplate owner;

	// Constructors
	DistanceTextProvider( StepsOverviewTemplate owner )
	{
		this.owner = owner;
	}

	// Methods
	@Override
	public String getText()
	{
		return owner.decimalFormat.format( owner.getDistance() / 1000.0f );
	}
}
