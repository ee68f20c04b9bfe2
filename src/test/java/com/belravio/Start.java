package com.belravio;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.PixelCopy;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): Robolectric creates the Application named in the manifest, then
 * the screen named by the "screen" setting (MainActivity by default) is launched. What started is
 * printed, and the screen is saved as target/&lt;screen&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * System property with the screen's fully qualified class name. Its simple name names the
     * saved PNG.
     */
    static final String SCREEN = "screen";

    /**
     * Creates the manifest's content providers, the lifecycle library's (it starts
     * ProcessLifecycleOwner) and the app's file provider, as Android does at a process start;
     * Robolectric creates them only when asked.
     */
    static void createManifestProviders() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(FileProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Robolectric keeps static fields from test to test: after a start in a test, the process
     * lifecycle is made new again, as in a new process, so that the next test's application isn't
     * started into this one's state.
     */
    static void newProcessLifecycle() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // A new registry, no started or resumed activity, and pause and stop counted as sent: the
        // state of a process no activity has started yet. The next first start then dispatches
        // ON_START again.
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        // LifecycleDispatcher initializes only while this flag is false. Clearing it lets the next
        // test's provider register its activity callbacks again.
        ReflectionHelpers.<AtomicBoolean>getStaticField(ReflectionHelpers.loadClass(Start.class.getClassLoader(),
                "android.arch.lifecycle.LifecycleDispatcher"), "sInitialized").set(false);
    }

    @Test
    public void start() throws Exception {
        String screen = System.getProperty(SCREEN, MainActivity.class.getName());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Created before the activity is built, so the process lifecycle counts the activity's
        // start as it would on a device.
        createManifestProviders();
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup().get();
        // One second of main-looper time runs posted and delayed start-up work before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedService removes each intent it returns, so the loop ends once all are
        // printed. An intent without a component is printed whole.
        for (Intent service; (service = app.getNextStartedService()) != null; ) {
            System.out.println("Service started: " + (service.getComponent() != null ? service.getComponent().getClassName() : service));
        }
        for (ShadowApplication.Wrapper receiver : app.getRegisteredReceivers()) {
            // Only the first action of each receiver's filter is printed.
            System.out.println("Receiver registered: " + receiver.getBroadcastReceiver().getClass().getName()
                    + " " + receiver.getIntentFilter().actionsIterator().next());
        }
        ReactContext react = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            if (log.tag.startsWith("React") || log.tag.equals("Fabric") || log.tag.startsWith("Firebase")) {
                System.out.println(log.msg);
            }
        }
        System.out.println("Foreground: " + Blink.getInstance().isForeground());
        System.out.println("React context: " + (react == null ? "none" : "active, current activity "
                + react.getCurrentActivity().getClass().getName()));

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size. PixelCopy answers through the
        // main-looper handler, hence the idle below.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        boolean[] copied = new boolean[1];
        PixelCopy.request(activity.getWindow(), shot, code -> copied[0] = true, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        // Simple name of the screen class, e.g. com.belravio.MainActivity gives
        // target/MainActivity.png. A name with no dot is used whole, as lastIndexOf returns -1.
        File png = new File("target", screen.substring(screen.lastIndexOf('.') + 1) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Without a completed copy, the PNG holds the fresh bitmap, not the screen.
        System.out.println("Screen saved: " + png.getPath() + (copied[0] ? "" : " (not drawn)"));
    }
}
