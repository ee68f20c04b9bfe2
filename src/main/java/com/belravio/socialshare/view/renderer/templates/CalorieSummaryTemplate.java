/*
 * Builds a fixed share card for calories burned: initElements adds four RenderSpecs in order (a
 * large BURNED heading with the value from WorkoutKcalLabel below it, a steps block, a km block
 * and a date line), then sets the background_5 overlay pair. The value elements use TextProviders
 * constructed with this template, and the three format fields are package-private so same-package
 * readers can reach them. It extends Template directly and does not override isTogglable.
 */
package com.belravio.socialshare.view.renderer.templates;

import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.TextDrawer.Spacing;
import com.belravio.socialshare.view.renderer.TextDrawer.TextElement;
import com.belravio.socialshare.view.renderer.ElementRenderer.RenderSpec;
import com.myntra.belravio.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Share card showing the burned value together with steps, distance and date.
 */
public class CalorieSummaryTemplate extends Template {
	
	DecimalFormat shortFormat = new DecimalFormat("#.#");
	DecimalFormat groupFormat = new DecimalFormat("#,###,###");
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
	
	private void addCaloriePage() {
		RenderSpec spec = new RenderSpec();
		
		// The heading at size 135 is larger than the value at 125, and the Spacing of 80, 80
		// differs from the 70, 5 used for the BPM and distance headings.
		TextElement kcalName = new TextElement();
		kcalName.x = 0.5f;
		kcalName.y = 0.55f;
		kcalName.textSize = 135;
		kcalName.setText("BURNED");
		kcalName.fontIndex = 0;
		
		spec.elements.put(TextElement.CENTER, kcalName);
		
		TextElement kcalValue = new TextElement();
		kcalValue.textSize = 125;
		kcalValue.setTextProvider(new WorkoutKcalLabel(this));
		kcalValue.fontIndex = 0;
		
		spec.elements.put(TextElement.BOTTOM, kcalValue);
		
		spec.layout = new Spacing(80, 80, 0, 0);
		
		addElement(spec);
	}
	
	private void addStepsPage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement stepsValue = new TextElement();
		// Same layout as the other cards' steps pages: low-left at 0.07, 0.88, NONE alignment,
		// font 4, with the STEPS label in TOP.
		stepsValue.x = 0.07f;
		stepsValue.y = 0.88f;
		stepsValue.textSize = 40;
		stepsValue.alignment = TextElement.NONE;
		stepsValue.setTextProvider(new WorkoutStepsLabel(this));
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
		// Mirrors the steps page at 0.93 with RIGHT alignment, so both blocks share y 0.88.
		kmValue.x = 0.93f;
		kmValue.y = 0.88f;
		kmValue.textSize = 40;
		kmValue.alignment = TextElement.RIGHT;
		kmValue.setTextProvider(new WorkoutDistanceLabel(this));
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
	
	/**
	 * Builds only the date line near the top-left at 0.06, 0.05, whose text comes from
	 * WorkoutDateLabel.
	 */
	private void addProgressPage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement date = new TextElement();
		date.x = 0.06f;
		date.y = 0.05f;
		date.textSize = 40;
		date.alignment = TextElement.NONE;
		date.setTextProvider(new WorkoutDateLabel(this));
		date.fontIndex = 1;
		
		spec.elements.put(TextElement.CENTER, date);
		
		addElement(spec);
	}

	@Override
	protected void initElements() {
		addCaloriePage();
		addStepsPage();
		addKmPage();
		addProgressPage();
		
		setOverlays(R.drawable.background_5_white, R.drawable.background_5_black);
	}
}
