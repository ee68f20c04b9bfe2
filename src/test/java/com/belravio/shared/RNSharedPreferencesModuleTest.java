/*
 * Drives the shared-preferences native module through a real React context built from
 * SharedPackage alone. It stores two keys, reads one, removes it, clears everything, and records
 * each read through one promise. Reads land in the list in call order, so indexes 0 to 3 match the
 * four get calls.
 */
package com.belravio.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNSharedPreferencesModuleTest {

    @Test
    public void setGetRemoveAndClearGoToTheAppPreferences() {
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new SharedPackage()));
        // Creating the context registers the package's modules, so getCurrentReactContext can hand
        // out the module.
        manager.createReactContextInBackground();
        RNSharedPreferencesModule module = manager.getCurrentReactContext().getNativeModule(RNSharedPreferencesModule.class);
        List<Object> values = new ArrayList<>();
        // Resolved values are stored as they are, including null; a rejection is stored as the
        // marker text.
        PromiseImpl promise = new PromiseImpl(args -> values.add(args[0]), args -> values.add("rejected"));

        module.set("token", "abc");
        module.set("user", "u1");
        module.get("token", promise);
        module.removeItem("token");
        module.get("token", promise);
        module.get("user", promise);
        module.clear();
        module.get("user", promise);

        assertEquals("SharedPreferences", module.getName());
        assertEquals("abc", values.get(0));
        assertNull(values.get(1));
        assertEquals("u1", values.get(2));
        // After clear, a key that was still set reads as null.
        assertNull(values.get(3));
    }
}
