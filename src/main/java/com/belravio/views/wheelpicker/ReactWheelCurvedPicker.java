/*
 * Curved wheel picker used as a React Native view. It gives item text a bundled font and draws
 * lines along the top and bottom of the current item's rectangle over the base foreground. A
 * WheelChangeListener looks up the selected position in the page values and sends that value
 * through the UI manager's event dispatcher.
 */
package com.belravio.views.wheelpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.aigestudio.wheelpicker.widget.curved.WheelCurvedPicker;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class ReactWheelCurvedPicker extends WheelCurvedPicker
{
	// Fields
	final EventDispatcher eventDispatcher;
	/**
	 * Indexed by wheel position; while null, selections send no event.
	 */
	List<Object> pageValues;

	// Constructors
	public ReactWheelCurvedPicker( ReactContext reactContext )
	{
		super( reactContext );

		this.eventDispatcher = reactContext.getNativeModule( UIManagerModule.class ).getEventDispatcher();

		this.mTextPaint.setTypeface( Typeface.createFromAsset( reactContext.getAssets(), "fonts/AvenirLTStd-Medium.otf" ) );

		this.setOnWheelChangeListener( new WheelChangeListener( this ) );
	}

	// Methods
	public int getState()
	{
		return this.state;
	}

	@Override
	public void setItemIndex( int defaultItem )
	{
		super.setItemIndex( defaultItem );

		// Clears the accumulated scroll delta, then posts this picker as a Runnable so its run
		// step executes later on the handler's thread.
		unitDeltaTotal = 0;
		mHandler.post( this );
	}

	public void setValueData( List<Object> pageValues )
	{
		this.pageValues = pageValues;
	}

	@Override
	protected void drawForeground( Canvas canvas )
	{
		super.drawForeground( canvas );

		Paint paint = new Paint();
		// Colour of the two lines drawn across the top and bottom of the rectangle rectCurItem.
		paint.setColor( Color.parseColor( "#C8C8D2" ) );

		Rect rect = this.rectCurItem;
		canvas.drawLine( rect.left, rect.top, rect.right, rect.top, paint );
		canvas.drawLine( rect.left, rect.bottom, rect.right, rect.bottom, paint );
	}
}
