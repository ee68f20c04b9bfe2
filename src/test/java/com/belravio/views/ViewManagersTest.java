/*
 * Builds a React context from the wheel picker, progress arc and background packages and creates
 * their native views through UIManagerModule as the JavaScript side would, by tag, view name and
 * props. One test scrolls the wheel picker with a synthetic touch sequence and reads the selection
 * event back from the RCTEventEmitter's recorded events. The other only checks that the arc and
 * background managers build their views with the props and tags applied.
 */
package com.belravio.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belravio.views.background.RCTBackgroundPackage;
import com.belravio.views.progressArc.ProgressArcPackage;
import com.belravio.views.progressArc.RCTProgressArcViewManager;
import com.belravio.views.wheelpicker.WheelPickerPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {

    /**
     * Each call builds a fresh manager holding just these three packages, so the tests share no
     * views.
     */
    private ReactApplicationContext context() {
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Arrays.asList(new WheelPickerPackage(), new ProgressArcPackage(), new RCTBackgroundPackage()));
        manager.createReactContextInBackground();
        return manager.getCurrentReactContext();
    }

    /**
     * Builds a single-pointer event at x 10 and the given y, with down time and event time both
     * now and meta state 0, and dispatches it straight to the view.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void aScrollOfTheWheelPickerSendsTheSelectedValue() {
        ReactApplicationContext context = context();
        WritableNativeArray data = new WritableNativeArray();
        // Three items, 5, 10 and 15 minutes, each a map holding the value to report and the label
        // to draw.
        for (int minutes : new int[]{5, 10, 15}) {
            WritableMap item = Arguments.createMap();
            item.putInt("value", minutes);
            item.putString("label", minutes + " min");
            data.pushMap(item);
        }
        WritableMap props = Arguments.createMap();
        props.putArray("data", data);
        props.putInt("selectedIndex", 0);
        // Tag 7 is the id the selection event must carry back.
        View picker = context.getNativeModule(UIManagerModule.class).createView(7, "WheelCurvedPicker", props);
        shadowOf(Looper.getMainLooper()).idle();

        // Two items up: the text size is 40 and an item 80 pixels high.
        touch(picker, MotionEvent.ACTION_DOWN, 300);
        // From y 300 to 140 is 160 pixels, two items of 80, so the selection moves from index 0 to
        // index 2, whose value is 15.
        touch(picker, MotionEvent.ACTION_MOVE, 140);
        touch(picker, MotionEvent.ACTION_UP, 140);
        shadowOf(Looper.getMainLooper()).idle();

        // The second recorded event is the page-selected one; an entry holds the view tag, the
        // event name and the payload map.
        Object[] event = context.getJSModule(RCTEventEmitter.class).events.get(1);
        assertEquals(7, event[0]);
        assertEquals("wheelCurvedPickerPageSelected", event[1]);
        // The payload's data is the selected item's value, not its index or label.
        assertEquals(15, ((WritableMap) event[2]).toHashMap().get("data"));
    }

    @Test
    public void theProgressArcAndBackgroundManagersMakeTheirViews() {
        UIManagerModule uiManager = context().getNativeModule(UIManagerModule.class);
        WritableMap arcProps = Arguments.createMap();
        arcProps.putInt("progress", 1);

        // Distinct tags 3 and 4; the background view's id comes back equal to its tag.
        View arc = uiManager.createView(3, "RCTProgressArc", arcProps);
        View background = uiManager.createView(4, "RCTBackgroundView", Arguments.createMap());

        // progress is set as the int 1 and read back as the float 1.
        assertEquals(1f, ((RCTProgressArcViewManager.ProgressArcView) arc).getProgress(), 0f);
        assertEquals(4, background.getId());
    }
}
