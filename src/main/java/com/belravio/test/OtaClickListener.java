package com.belravio.test;

import android.view.View;

import com.belravio.communicator.CommunicationManager;

/**
 * Listener for the OTA button: starts a firmware update of the band at the typed address; its
 * events reach the screen's onEvent.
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
		String address = activity.addressInput.getText().toString().toUpperCase();
		CommunicationManager.peekInstance().getApi().findDevice( activity.nameInput.getText().toString(), address )
				.downloadFile( 0, address, activity );
	}
}
