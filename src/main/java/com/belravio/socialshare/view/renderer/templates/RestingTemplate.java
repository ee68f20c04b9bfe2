/*
 * Builds a share card for a resting value: initElements adds, in order, a RESTING heading over a
 * large value from ActivityBpmLabel, a steps block, a km block and a date line, then the
 * background_6 overlay pair also used by BpmTemplate. Layout numbers match BpmTemplate page for
 * page, but the text comes from ActivityBpmLabel, ActivityStepsLabel, ActivityDistanceLabel and
 * ActivityTimeLabel, each given this template. isTogglable returns true, whereas BpmTemplate
 * returns false.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.ToggleTemplate;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.belravio.socialshare.view.renderer.ElementRenderer.RenderSpec;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Share card showing the resting value together with steps, distance and date.
 */
public class RestingTemplate extends ToggleTemplate {
	/**
	 * Package-private like the other cards' formats: shortFormat "#.#" prints 12.5 as "12.5" and
	 * 3.0 as "3", and groupFormat prints 12345 as "12,345" where the locale groups with commas.
	 */
	DecimalFormat shortFormat = new DecimalFormat("#.#");
	DecimalFormat groupFormat = new DecimalFormat("#,###,###");
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
	
	private void addRestingPage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement restingName = new TextElement();
		restingName.x = 0.5f;
		restingName.y = 0.55f;
		restingName.textSize = 60;
		restingName.setText("RESTING");
		restingName.fontIndex = 1;
		
		// Only the CENTER heading is positioned, at 0.5, 0.55; the BOTTOM value carries size 145,
		// font 0 and its provider, with Spacing 70, 5 on the spec.
		spec.elements.put(TextElement.CENTER, restingName);
		
		TextElement restingValue = new TextElement();
		restingValue.textSize = 145;
		restingValue.setTextProvider(new ActivityBpmLabel(this));
		restingValue.fontIndex = 0;
		
		spec.elements.put(TextElement.BOTTOM, restingValue);
		
		spec.layout = new Spacing(70, 5, 0, 0);
		
		addElement(spec);
	}
	
	private void addStepsPage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement stepsValue = new TextElement();
		// Steps at 0.07, 0.88 with NONE alignment and km at 0.93, 0.88 with RIGHT alignment, as on
		// the other cards.
		stepsValue.x = 0.07f;
		stepsValue.y = 0.88f;
		stepsValue.textSize = 40;
		stepsValue.alignment = TextElement.NONE;
		stepsValue.setTextProvider(new ActivityStepsLabel(this));
		stepsValue.fontIndex = 4;
		
		spec.elements.put(TextElement.CENTER, stepsValue);
		
		TextElement stepsLabel = new TextElement();
		stepsLabel.textSize = 40;
		stepsLabel.setText("STEPS");
		stepsLabel.alignment = TextElement.NONE;
		stepsLabel.fontIndex = 4;
		
		spec.elements.put(TextElement.TOP, stepsLabel);
		
		spec.layout = new Spacing(0, 10, 0, 0);
		
		addElement(spec);
	}
	
	private void addKmPage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement kmValue = new TextElement();
		kmValue.x = 0.93f;
		kmValue.y = 0.88f;
		kmValue.textSize = 40;
		kmValue.alignment = TextElement.RIGHT;
		kmValue.setTextProvider(new ActivityDistanceLabel(this));
		kmValue.fontIndex = 4;
		
		spec.elements.put(TextElement.CENTER, kmValue);
		
		TextElement kmLabel = new TextElement();
		kmLabel.textSize = 40;
		kmLabel.setText("KM");
		kmLabel.alignment = TextElement.RIGHT;
		kmLabel.fontIndex = 4;
		
		spec.elements.put(TextElement.TOP, kmLabel);
		spec.layout = new Spacing(0, 10, 0, 0);
		
		addElement(spec);
	}
	
	private void addDatePage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement date = new TextElement();
		date.x = 0.06f;
		date.y = 0.05f;
		date.textSize = 40;
		date.alignment = TextElement.NONE;
		// The date line's text comes from ActivityTimeLabel, placed at 0.06, 0.05 in font 1.
		date.setTextProvider(new ActivityTimeLabel(this));
		date.fontIndex = 1;
		
		spec.elements.put(TextElement.CENTER, date);
		
		addElement(spec);
	}
	
	@Override
	public boolean isTogglable() {
		return true;
	}

	@Override
	protected void initElements() {
		addRestingPage();
		addStepsPage();
		addKmPage();
		addDatePage();
		
		setOverlays(R.drawable.background_6_white, R.drawable.background_6_black);
	}
}
