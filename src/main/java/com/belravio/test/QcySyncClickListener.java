package com.belravio.test;

import android.util.Log;
import android.view.View;

/**
 * Listener for the sync button: syncs the band that the connect button made; the result is only
 * logged.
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
		activity.band.syncFitnessData( null, ( data, success ) -> Log.i( "QcyTestActivity", "Sync: " + success ) );
	}
}
