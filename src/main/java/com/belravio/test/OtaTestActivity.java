/*
 * Test screen for band firmware updates. It holds the name and address fields that its two click
 * listeners read when clicked, and wires the OTA and connect buttons to those listeners. As the
 * OtaController callback passed to the download, it receives status events and only logs them.
 */
package com.belravio.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;

import com.belravio.downloader.OtaController;
import com.myntra.belravio.R;

public class OtaTestActivity extends AppCompatActivity implements OtaController.Callback
{
	// Fields
	EditText nameInput;
	EditText addressInput;

	// Methods
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_ota_test );

		this.nameInput = this.findViewById( R.id.name );
		this.addressInput = this.findViewById( R.id.address );

		this.findViewById( R.id.ota ).setOnClickListener( new OtaClickListener( this ) );
		this.findViewById( R.id.connect ).setOnClickListener( new OtaConnectClickListener( this ) );
	}

	@Override
	public void onEvent( String event, Object data )
	{
		// String.format renders a null data object as the text "null", so events without data
		// still log.
		Log.i( "OtaTestActivity", String.format( "Status: %s, Data: %s", event, data ) );
	}
}
