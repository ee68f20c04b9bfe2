/*
 * Click handler for the connect button. It finds the band through the communication manager by the
 * typed name and address, then connects to it. Any exception is shown as a short toast and its
 * stack trace printed.
 */
package com.belravio.test;

import android.view.View;
import android.widget.Toast;

import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.core.BandCommunicator;

class OtaConnectClickListener implements View.OnClickListener
{
	// Fields
	final OtaTestActivity activity;

	// Constructors
	OtaConnectClickListener( OtaTestActivity activity )
	{
		this.activity = activity;
	}

	// Methods
	@Override
	public void onClick( View v )
	{
		try
		{
			// The address is upper-cased before lookup, as the OTA button's listener also does.
			BandCommunicator bandCommunicator = CommunicationManager.peekInstance().getApi()
					.findDevice( activity.nameInput.getText().toString(), activity.addressInput.getText().toString().toUpperCase() );
			bandCommunicator.connect();
		} catch( Exception e )
		{
			Toast.makeText( activity, e.toString(), Toast.LENGTH_SHORT ).show();
			e.printStackTrace();
		}
	}
}
