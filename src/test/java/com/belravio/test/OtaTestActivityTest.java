/*
 * Launches OtaTestActivity under Robolectric and checks that its two text inputs are bound and
 * that the ota and connect buttons both have click listeners, without clicking either.
 */
package com.belravio.test;

import com.myntra.belravio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtaTestActivityTest {
    @Test
    public void launchesWithItsInputsAndButtons() {
        OtaTestActivity ota = Robolectric.setupActivity(OtaTestActivity.class);
        assertNotNull(ota.nameInput);
        assertNotNull(ota.addressInput);
        assertTrue(ota.findViewById(R.id.ota).hasOnClickListeners());
        assertTrue(ota.findViewById(R.id.connect).hasOnClickListeners());
    }
}
