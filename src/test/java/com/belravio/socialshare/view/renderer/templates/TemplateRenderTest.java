/*
 * Draws each fitness template onto a real 540 by 540 bitmap canvas and checks the texts it emits,
 * in drawing order. All templates share one data set built by data, where only the step target and
 * displaySteps vary, so each assertion follows from fixed numbers. The tests cover formatted
 * values, percentages, a zero target, and the dates of live and resting heart-rate templates.
 */
package com.belravio.socialshare.view.renderer.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belravio.socialshare.view.renderer.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateRenderTest {
    /**
     * A fixed stored date, so templates that show the stored date can be told apart from ones that
     * show today.
     */
    private static final long DATE = 1500000000000L;
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * Only the step target and displaySteps vary; every other field has one fixed value for all
     * cases.
     */
    private static Template.TemplateData data(int targetSteps, int displaySteps) {
        Template.TemplateData d = new Template.TemplateData();
        d.date = DATE;
        d.steps = 8750;
        d.targetSteps = targetSteps;
        d.distance = 5300;
        d.targetDistance = 8000;
        d.calories = 320.5f;
        d.targetCalories = 600;
        d.displaySteps = displaySteps;
        d.displayCalories = 58;
        return d;
    }

    /** The texts a template draws, in drawing order, onto a real bitmap canvas. */
    private static List<String> draw(Template template, Template.TemplateData data) {
        final List<String> texts = new ArrayList<>();
        template.setData(data);
        // The recording canvas still calls super, so the real text drawing runs with each
        // template's paint.
        template.draw(new Canvas(Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    @Test
    public void templatesDrawTheTextsTheirProvidersComputeFromTheData() {
        String stored = FORMAT.format(new Date(DATE));
        // 5300 is shown as 5.3 beside KM, 8750 steps as 8,750 and calories as 320.5.
        assertEquals(Arrays.asList("STEPS", "8,750", "320.5", "CALORIES", "5.3", "KM", stored),
                draw(new ActivityTemplate(), data(10000, 72)));
        // The target distance 8000 becomes OUT OF 8 KM, and the distance 5300 becomes 5.3KM.
        assertEquals(Arrays.asList("OUT OF 8 KM", "5.3KM", stored), draw(new DistanceTemplate2(), data(10000, 72)));
        // 320.5 of 600 calories is 53.41 percent, shown as 53.4%.
        assertEquals("53.4%", draw(new CaloriesTemplate(), data(10000, 72)).get(1));

        Template[] all = {new BpmLayout(), new BpmTemplate2(), new BurnedOutTemplate(), new BurnedTemplate(),
                new CalorieSummaryTemplate(), new CaloriesSummaryTemplate(), new CaloriesTemplate2(),
                new DateTimeTemplate(), new DistanceTemplate(), new DistanceTemplate3(), new RestingBpmLayout(),
                new RestingBpmTimeLayout(), new StepGoalTemplate(), new StepsOverviewTemplate(),
                new StepsRestingTemplate(), new StepsSummaryTemplate(), new StepsTemplate(), new TimeBpmLayout()};
        for (Template template : all) {
            // The class name is the failure message, so a template that draws nothing is named.
            assertFalse(template.getClass().getSimpleName(), draw(template, data(10000, 72)).isEmpty());
        }
    }

    @Test
    public void percentOfAZeroTargetIsZero() {
        // 8750 of 10000 steps shows as 87%.
        assertEquals("87%", draw(new StepsGoalTemplate(), data(10000, 72)).get(1));
        // A target of 0 gives 0% instead of a division result.
        assertEquals("0%", draw(new StepsGoalTemplate(), data(0, 72)).get(1));
    }

    @Test
    public void liveHeartRateShowsTodayAndRestingShowsTheStoredDate() {
        List<String> live = draw(new BpmTemplate(), data(10000, 72));
        // The live template shows displaySteps as the heart rate, with today's date last.
        assertEquals("72", live.get(1));
        assertEquals(FORMAT.format(new Date()), live.get(live.size() - 1));
        // A displaySteps of 0 shows as --.
        assertEquals("--", draw(new BpmTemplate(), data(10000, 0)).get(1));

        List<String> resting = draw(new RestingTemplate(), data(10000, 72));
        // The resting template shows displayCalories, 58, with the BPM unit and the stored date
        // last.
        assertEquals("58 BPM", resting.get(1));
        assertEquals(FORMAT.format(new Date(DATE)), resting.get(resting.size() - 1));
    }
}
