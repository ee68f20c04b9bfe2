package com.belravio.test;

import android.view.View;

/**
 * Listener for the OTA button; clicking it does nothing.
 */
class OtaClickListener implements View.OnClickListener
{
	// Fields
	final OtaTestActivity activity;

	// Constructors
	OtaClickListener( OtaTestActivity activity )
	{
		this.activity = activity;
	}

	// Methods
	@Override
	public void onClick( View v )
	{
	}
}
