/*
 * Test screen with two buttons that share the band field. The connect button's listener creates a
 * band and stores it there, and the sync button's listener syncs whichever band is stored.
 */
package com.belravio.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belravio.communicator.core.BandCommunicator;
import com.myntra.belravio.R;

public class QcyTestActivity extends AppCompatActivity
{
	// Fields
	BandCommunicator band;

	// Methods
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_qcy_test );

		this.findViewById( R.id.connect ).setOnClickListener( new QcyConnectClickListener( this ) );
		this.findViewById( R.id.sync ).setOnClickListener( new QcySyncClickListener( this ) );
	}
}
