/*
 * React Native event for the picker view with the given tag, named wheelCurvedPickerPageSelected.
 * Its payload map holds the selected page value under the key data.
 */
package com.belravio.views.wheelpicker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class WheelPageSelectedEvent extends Event<WheelPageSelectedEvent>
{
	// Fields
	private final Object pageValue;

	// Constructors
	protected WheelPageSelectedEvent( int tag, Object pageValue )
	{
		super( tag );

		this.pageValue = pageValue;
	}

	// Methods
	private WritableMap serializeEventData()
	{
		WritableMap event = Arguments.createMap();
		Class<?> type = this.pageValue.getClass();
		// Exact class match: only Integer and String values are written, so any other type, such
		// as a Long, gives an empty map. A null value fails at getClass.
		if( type == Integer.class )
		{
			event.putInt( "data", (Integer) this.pageValue );
		} else if( type == String.class )
		{
			event.putString( "data", this.pageValue.toString() );
		}
		return event;
	}

	@Override
	public void dispatch( RCTEventEmitter rctEventEmitter )
	{
		rctEventEmitter.receiveEvent( this.getViewTag(), this.getEventName(), this.serializeEventData() );
	}

	@Override
	public String getEventName()
	{
		return "wheelCurvedPickerPageSelected";
	}
}
