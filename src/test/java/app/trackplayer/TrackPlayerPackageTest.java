/*
 * Checks under Robolectric that a ReactInstanceManager built with TrackPlayerPackage exposes a
 * MusicModule from its React context.
 */
package app.trackplayer;

import static org.junit.Assert.assertNotNull;

import com.facebook.react.ReactInstanceManager;
import com.guichaguri.trackplayer.module.MusicModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TrackPlayerPackageTest {

    @Test
    public void thePackageRegistersTheTrackPlayerModule() {
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new TrackPlayerPackage()));
        // The native module lookup below reads the context that this call creates.
        manager.createReactContextInBackground();

        assertNotNull(manager.getCurrentReactContext().getNativeModule(MusicModule.class));
    }
}
