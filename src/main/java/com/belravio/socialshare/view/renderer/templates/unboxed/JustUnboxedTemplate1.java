/*
 * Template with no drawn elements; its initialisation only sets the first pair of just-unboxed
 * overlay drawables.
 */
package com.belravio.socialshare.view.renderer.templates.unboxed;

import com.belravio.socialshare.view.renderer.Template;
import com.myntra.belravio.R;

public class JustUnboxedTemplate1 extends Template implements JustUnboxedVariant
{
	// Methods
	@Override
	protected void initElements()
	{
		setOverlays( R.drawable.just_unboxed_1w, R.drawable.just_unboxed_1b );
	}
}
