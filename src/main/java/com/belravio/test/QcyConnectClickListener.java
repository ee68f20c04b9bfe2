package com.belravio.test;

import android.view.View;

import com.belravio.communicator.CommunicationManager;

class QcyConnectClickListener implements View.OnClickListener
{
	// Fields
	final QcyTestActivity activity;

	// Constructors
	QcyConnectClickListener( QcyTestActivity activity )
	{
		this.activity = activity;
	}

	// Methods
	@Override
	public void onClick( View v )
	{
		// Each click replaces the stored band with a new device for this fixed address.
		activity.band = CommunicationManager.peekInstance().getApi().findDevice( "Blink PLAY Fit", "1C:52:16:12:34:16" );
		activity.band.connect();
	}
}
