/*
 * Builds a share card for distance covered: initElements adds, in order, a heading page with
 * DISTANCE in CENTER, the distance with a KM suffix in BOTTOM and COVERED in TOP, then steps, km
 * and date blocks, and finally the background_6 overlay pair. Its providers (DistanceKmSuffixText,
 * StepCountText, DistanceKmText, ActivityDateText) each hold this template and read its
 * package-private formats and getters when getText runs, so the text follows the current values.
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
 * Share card showing the distance covered together with steps, distance and date.
 */
public class DistanceTemplate3 extends Template {
	
	/**
	 * shortFormat drops a zero fraction, so a distance of 3000 renders as "3" and 12500 as "12.5";
	 * groupFormat and dateFormat serve the step count and date providers.
	 */
	DecimalFormat shortFormat = new DecimalFormat("#.#");
	DecimalFormat groupFormat = new DecimalFormat("#,###,###");
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");

	private void addDistancePage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement distanceLabel1 = new TextElement();
		distanceLabel1.x = 0.5f;
		distanceLabel1.y = 0.55f;
		distanceLabel1.textSize = 90;
		distanceLabel1.setText("DISTANCE");
		distanceLabel1.fontIndex = 2;
		
		spec.elements.put(TextElement.CENTER, distanceLabel1);
		
		// This BOTTOM value already carries " KM", unlike the corner km value from DistanceKmText,
		// which relies on the separate KM label.
		TextElement distanceValue = new TextElement();
		distanceValue.textSize = 145;
		distanceValue.setTextProvider(new DistanceKmSuffixText(this));
		distanceValue.fontIndex = 0;
		
		spec.elements.put(TextElement.BOTTOM, distanceValue);
		
		TextElement distanceLabel2 = new TextElement();
		distanceLabel2.textSize = 90;
		distanceLabel2.setText("COVERED");
		distanceLabel2.fontIndex = 2;
		
		spec.elements.put(TextElement.TOP, distanceLabel2);
		
		spec.layout = new Spacing(70, 5, 0, 0);
		
		addElement(spec);
	}
	
	private void addStepsPage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement stepsValue = new TextElement();
		// Steps block low-left at 0.07, 0.88; the km block at 0.93 uses RIGHT alignment to mirror
		// it on the same y.
		stepsValue.x = 0.07f;
		stepsValue.y = 0.88f;
		stepsValue.textSize = 40;
		stepsValue.alignment = TextElement.NONE;
		stepsValue.setTextProvider(new StepCountText(this));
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
		kmValue.setTextProvider(new DistanceKmText(this));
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
		// The date comes from ActivityDateText, which formats getDate rather than the current
		// clock.
		date.setTextProvider(new ActivityDateText(this));
		date.fontIndex = 1;
		
		spec.elements.put(TextElement.CENTER, date);
		
		addElement(spec);
	}

	@Override
	protected void initElements() {
		addDistancePage();
		addStepsPage();
		addKmPage();
		addDatePage();
		
		setOverlays(R.drawable.background_6_white, R.drawable.background_6_black);
	}
}
