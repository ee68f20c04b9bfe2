/*
 * Tests the share module's file sharing through a chooser intent in an activity recorded by
 * Robolectric. A share of an asset name must start a chooser whose inner intent carries the MIME
 * type and a FileProvider content URI. Reading that URI must give the asset's bytes. A name that
 * climbs out of the share folder must start nothing.
 */
package com.belravio.sharemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RNShareManagerModuleTest {

    /**
     * Resuming the host with the activity makes it the context's current activity, which the
     * module needs to start the chooser.
     */
    private RNShareManagerModule module(Activity activity) {
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new ReactNativeSharesheetPackage()));
        manager.onHostResume(activity);
        return manager.getCurrentReactContext().getNativeModule(RNShareManagerModule.class);
    }

    @Test
    public void shareCopiesTheAssetAndOffersItThroughTheFileProvider() throws Exception {
        // Robolectric creates no manifest providers, so the FileProvider is registered here for
        // the content URI to resolve.
        Robolectric.setupContentProvider(FileProvider.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        module(activity).share("Share", "share.png", "image/png");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.myntra.belravio.provider", uri.getAuthority());
        // Equal bytes show the file offered through the provider is a full copy of the asset.
        try (InputStream asset = activity.getAssets().open("share/share.png");
             InputStream shared = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void aNameOutsideTheFilesFolderSharesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Only the name differs from the passing test, so the empty intent queue comes from the
        // path check alone.
        module(activity).share("Share", "../share.png", "image/png");

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
