/*
 * Turns wheel selections of a ReactWheelCurvedPicker into page-selected events that carry the
 * value at the chosen position. Scrolling and scroll-state changes are ignored.
 */
package com.belravio.views.wheelpicker;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

class WheelChangeListener implements AbstractWheelPicker.OnWheelChangeListener
{
	// Fields
	final ReactWheelCurvedPicker picker;

	// Constructors
	WheelChangeListener( ReactWheelCurvedPicker picker )
	{
		this.picker = picker;
	}

	// Methods
	@Override
	public void onWheelSelected( int position, String label )
	{
		// No list, or a position past its end, sends nothing; with 3 values, position 3 is
		// dropped.
		if( this.picker.pageValues != null && position < this.picker.pageValues.size() )
		{
			this.picker.eventDispatcher.dispatchEvent( new WheelPageSelectedEvent( this.picker.getId(), this.picker.pageValues.get( position ) ) );
		}
	}

	@Override
	public void onWheelScrolling( float offsetX, float offsetY )
	{
		// No-op
	}

	@Override
	public void onWheelScrollStateChanged( int state )
	{
		// No-op
	}
}
