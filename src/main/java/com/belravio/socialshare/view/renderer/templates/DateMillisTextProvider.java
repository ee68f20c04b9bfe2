/*
 * Supplies a drawn text element's text: the owner's date in milliseconds, formatted with the
 * owner's date format each time text is requested.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.TextDrawer;

import java.util.Date;

class DateMillisTextProvider implements TextDrawer.TextElement.TextProvider
{
	// Fields
	final StepsTemplate owner;

	// Constructors
	DateMillisTextProvider( StepsTemplate owner )
	{
		this.owner = owner;
	}

	// Methods
	@Override
	public String getText()
	{
		return owner.dateFormat.format( new Date( owner.getDate() ) );
	}
}
