/*
 * Builds a share-image template with one layout block. The block holds a large centered text from
 * KmLabelText and a smaller top text from DateText, both reading values from this template. The
 * block sits over a pair of background overlays.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ElementRenderer.RenderSpec;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.belravio.socialshare.view.renderer.Template;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class DateTimeTemplate extends Template
{
	// Fields
	DecimalFormat decimalFormat = new DecimalFormat( "#.#" );
	SimpleDateFormat dateFormat = new SimpleDateFormat( "MMMM dd, yyyy" );

	// Methods
	private void buildItems()
	{
		RenderSpec renderSpec = new RenderSpec();

		TextElement text = new TextElement();
		text.y = 0.5f;
		text.x = 0.45f;
		text.textSize = 145;
		text.setTextProvider( new KmLabelText( this ) );
		text.fontIndex = 0;
		renderSpec.elements.put( TextElement.CENTER, text );

		// Reassigning the variable leaves the already stored center element in the map; the second
		// element is a separate object.
		text = new TextElement();
		text.textSize = 28;
		text.setTextProvider( new DateText( this ) );
		text.fontIndex = 1;
		renderSpec.elements.put( TextElement.TOP, text );

		renderSpec.layout = new Spacing( 40, 40, 0, 0 );

		addElement( renderSpec );
	}

	@Override
	protected void initElements()
	{
		buildItems();

		setOverlays( R.drawable.background_1_white, R.drawable.background_1_black );
	}
}
