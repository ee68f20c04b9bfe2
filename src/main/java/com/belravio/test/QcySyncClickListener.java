package com.belravio.test;

import android.view.View;

/**
 * Listener for the sync button; clicking it does nothing.
 */
class QcySyncClickListener implements View.OnClickListener
{
	// Fields
	final QcyTestActivity activity;

	// Constructors
	QcySyncClickListener( QcyTestActivity activity )
	{
		this.activity = activity;
	}

	// Methods
	@Override
	public void onClick( View v )
	{
	}
}
