/*
 * Builds a fixed share card for BPM: initElements adds four RenderSpecs in order (a centred BPM
 * heading with a large value beneath it, a steps block, a km block and a date line), then sets a
 * pair of overlay drawables. Each value element uses a TextProvider holding this template, which
 * reads the shared format fields and the getter values each time getText runs, so the text follows
 * the current values. isTogglable returns false.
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
 * Share card showing the BPM value together with steps, distance and the current date.
 */
public class BpmTemplate extends ToggleTemplate {
	
	/**
	 * Package-private so the same-package providers can read them: ActivityKmText uses
	 * shortFormat, BpmStepCountText uses groupFormat and CurrentDateText uses dateFormat.
	 */
	DecimalFormat shortFormat = new DecimalFormat("#.#");
	DecimalFormat groupFormat = new DecimalFormat("#,###,###");
	SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
	
	private void addBpmPage() {
		RenderSpec spec = new RenderSpec();
		
		// Only the CENTER element gets coordinates; the BOTTOM value has only size, font and
		// provider, with the Spacing on spec.layout set alongside.
		TextElement bpmName = new TextElement();
		bpmName.x = 0.5f;
		bpmName.y = 0.55f;
		bpmName.textSize = 60;
		bpmName.setText("BPM");
		bpmName.fontIndex = 1;
		
		spec.elements.put(TextElement.CENTER, bpmName);
		
		TextElement bpmValue = new TextElement();
		bpmValue.textSize = 145;
		bpmValue.setTextProvider(new BpmValueText(this));
		bpmValue.fontIndex = 0;
		
		spec.elements.put(TextElement.BOTTOM, bpmValue);
		
		spec.layout = new Spacing(70, 5, 0, 0);
		
		addElement(spec);
	}
	
	private void addStepsPage() {
		RenderSpec spec = new RenderSpec();
		
		TextElement stepsValue = new TextElement();
		// Steps sit low-left at 0.07, 0.88 with NONE alignment; the km page mirrors this at 0.93
		// with RIGHT alignment on the same y.
		stepsValue.x = 0.07f;
		stepsValue.y = 0.88f;
		stepsValue.textSize = 40;
		stepsValue.alignment = TextElement.NONE;
		stepsValue.setTextProvider(new BpmStepCountText(this));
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
		kmValue.setTextProvider(new ActivityKmText(this));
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
		// The date is the current clock time from CurrentDateText, unlike DistanceTemplate3, which
		// formats its getDate value.
		date.setTextProvider(new CurrentDateText(this));
		date.fontIndex = 1;
		
		spec.elements.put(TextElement.CENTER, date);
		
		addElement(spec);
	}
	
	@Override
	public boolean isTogglable() {
		return false;
	}

	@Override
	protected void initElements() {
		addBpmPage();
		addStepsPage();
		addKmPage();
		addDatePage();
		
		setOverlays(R.drawable.background_6_white, R.drawable.background_6_black);
	}

}
