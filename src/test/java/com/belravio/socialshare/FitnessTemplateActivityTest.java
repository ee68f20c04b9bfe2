/*
 * Runs the poster-sharing screen end to end under Robolectric with native graphics, against a
 * local poster server. Each test sets the base URL system property before building the activity,
 * and waitFor advances the main looper while real time passes for background loads. The main flow
 * picks a server poster, renders a live heart-rate template, captures the screen, shares the
 * result through the FileProvider, then tries the camera and gallery backgrounds. The other tests
 * check that a failed poster fetch can be retried and that a missing thumbnail is requested only
 * once.
 */
package com.belravio.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.PixelCopy;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravio.http.RequestFactory;
import com.belravio.socialshare.camera.CameraControlFragment;
import com.myntra.belravio.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

/**
 * Native graphics and a fixed 360 by 640 dp screen make drawn sizes, text and pixel copies real
 * and repeatable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FitnessTemplateActivityTest {
    private BackendServer server;

    /** The local images the gallery lists, as MediaStore answers them. */
    public static class Images extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query answers this one path.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row fills the projection's first two columns in order: the file path, then the
            // folder name.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, "Pictures"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A 300 by 300 square of one colour, PNG-encoded, used as poster and gallery image content.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Starts the backend stand-in with one poster and points the app at it. */
    @Before
    public void startPosterServer() throws Exception {
        // PixelCopy needs Robolectric's hardware render mode to copy window pixels.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        File data = Files.createTempDirectory("backend").toFile();
        new File(data, "posters").mkdirs();
        Files.write(new File(data, "posters/1.png").toPath(), png(Color.rgb(21, 101, 192)));
        // Port 0 lets the system choose a free port, which baseUrl then reports.
        server = new BackendServer(data, 0);
        System.setProperty(RequestFactory.BASE_URL_SETTING, server.baseUrl());
        // Robolectric creates no manifest providers; Picasso's one hands it the context
        Robolectric.setupContentProvider(PicassoProvider.class, "com.myntra.belravio.com.squareup.picasso");
    }

    @After
    public void stopPosterServer() {
        // Clearing the property keeps a later test from reaching a stopped server.
        server.stop();
        System.clearProperty(RequestFactory.BASE_URL_SETTING);
    }

    /**
     * Up to 300 rounds, each running 20 ms of main-looper time and sleeping 10 ms of real time so
     * network and decode threads progress. That is about 6 s simulated and 3 s real before the
     * final assertion fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What a view draws as text, with the colour of the last text. */
    private static List<String> drawnTexts(View view, final int[] color) {
        final List<String> texts = new ArrayList<>();
        // The canvas only records texts and colour, so nothing is painted. The view must already
        // be laid out, or the zero-size bitmap can't be created.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                color[0] = paint.getColor();
            }
        });
        return texts;
    }

    /** Taps an item, then again before the list is laid out anew, while its position is unknown. */
    private static void tapTwice(RecyclerView list, int position) {
        // The item must be bound at this position, or findViewHolderForAdapterPosition gives null
        // and the test throws.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        item.performClick();
    }

    private static RecyclerView list(FitnessTemplateActivity activity, int container) {
        return (RecyclerView) activity.findViewById(container).findViewById(R.id.template_list_recycler_view);
    }

    private static int shownDrawable(FitnessTemplateActivity activity, int id) {
        // Reports the resource id the ImageView's drawable was inflated from, so icon swaps can be
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sharesAPosterOverEachBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage writes are granted up front so those screens open without a
        // permission prompt.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "walk.png");
        picture.getParentFile().mkdirs();
        // on a device the public folders lie in external storage, which Robolectric keeps elsewhere
        ShadowEnvironment.setExternalStorageDirectory(picture.getParentFile().getParentFile().toPath());
        // the app's file provider, from the manifest, as Android creates it at the process start
        Robolectric.setupContentProvider(FileProvider.class);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png(Color.rgb(104, 159, 56)));
        }
        Images.path = picture.getAbsolutePath();
        // Registered under the media authority, so gallery queries reach Images instead of the
        // platform store.
        Robolectric.setupContentProvider(Images.class, "media");

        // Aligns Robolectric's clock with the wall clock, so times read from SystemClock agree
        // with the date put in the data.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The activity reads this JSON from the share_extra_data extra; displaySteps 72 is the
        // value the heart-rate template shows below.
        String json = "{\"date\":" + System.currentTimeMillis() + ",\"steps\":8750,\"distance\":5300,\"calories\":320.5,"
                + "\"targetSteps\":10000,\"targetDistance\":8000,\"targetCalories\":600,\"deviceType\":\"Blink_Go\","
                + "\"displaySteps\":72,\"displayCalories\":58,\"mode\":0}";
        final FitnessTemplateActivity activity = Robolectric.buildActivity(FitnessTemplateActivity.class,
                new Intent(app, FitnessTemplateActivity.class).putExtra("share_extra_data", json)).setup().get();

        // posters: the list comes from the server and its first poster becomes the background;
        // a second tap before the list is laid out again selects nothing
        waitFor(() -> activity.imageLoaded);
        tapTwice(list(activity, R.id.template_background_list_container), 0);
        waitFor(() -> activity.imageLoaded);
        final RecyclerView templates = list(activity, R.id.template_container);
        // 3 image-only, 16 data and 4 live heart-rate templates (a heart-rate band, today's data)
        assertEquals(23, templates.getAdapter().getItemCount());
        // Scrolling binds the item; position 19 is the first heart-rate template, after 3
        // image-only and 16 data ones.
        templates.scrollToPosition(19);
        waitFor(() -> templates.findViewHolderForAdapterPosition(19) != null);
        tapTwice(templates, 19);
        waitFor(() -> activity.findViewById(R.id.overlay).getVisibility() == View.VISIBLE);

        View output = activity.findViewById(R.id.template);
        int[] color = new int[1];
        // Index 1 is the 72 from displaySteps and index 2 is today's date; the last text is dark
        // grey until the template is tapped.
        List<String> texts = drawnTexts(output, color);
        assertEquals("72", texts.get(1));
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(new Date()), texts.get(2));
        assertEquals(Color.parseColor("#292929"), color[0]);
        // A tap on the composed template switches its text colour to white, seen on the next draw.
        output.performClick();
        drawnTexts(output, color);
        assertEquals(Color.WHITE, color[0]);

        // the screen as the window shows it (each template view draws on its own canvas), after Picasso's fade
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        final boolean[] copied = new boolean[1];
        // The copy reports back through a main-looper handler, so waitFor's idling delivers the
        // callback.
        PixelCopy.request(activity.getWindow(), shot, result -> copied[0] = true, new Handler(Looper.getMainLooper()));
        waitFor(() -> copied[0]);
        new File("target").mkdirs();
        // The capture is written under target so it can be looked at after the run; nothing
        // asserts on it.
        try (FileOutputStream out = new FileOutputStream("target/poster-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // share: the composed poster goes out through the FileProvider
        activity.findViewById(R.id.actionbar_next).performClick();
        // Peek leaves the intent queued, so the following get still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.myntra.belravio.provider", stream.getAuthority());
        try (InputStream shared = activity.getContentResolver().openInputStream(stream)) {
            assertTrue(BitmapFactory.decodeStream(shared).getWidth() > 0);
        }

        // camera: only the image-only templates; the flash icon follows the flash; a capture becomes the background
        activity.findViewById(R.id.middle_text).performClick();
        // The camera view must exist and the template list must be a new RecyclerView, not the one
        // held in templates.
        waitFor(() -> activity.findViewById(R.id.camera) != null && templates != activity.findViewById(R.id.template_container)
                .findViewById(R.id.template_list_recycler_view));
        RecyclerView photoTemplates = (RecyclerView) activity.findViewById(R.id.template_container)
                .findViewById(R.id.template_list_recycler_view);
        // The camera offers only the 3 image-only templates.
        assertEquals(3, photoTemplates.getAdapter().getItemCount());
        assertEquals(R.drawable.flash_on, shownDrawable(activity, R.id.camera_flash_button));
        activity.findViewById(R.id.camera_flash_button).performClick();
        assertEquals(R.drawable.flash_off, shownDrawable(activity, R.id.camera_flash_button));
        activity.findViewById(R.id.camera_capture_button).performClick();
        // The camera view leaves after a capture, and the background image then shows the captured
        // picture.
        waitFor(() -> activity.findViewById(R.id.camera) == null);
        assertEquals(View.VISIBLE, activity.backgroundImage.getVisibility());
        assertTrue(activity.backgroundListFragment instanceof CameraControlFragment);

        // gallery: an empty list asks for the storage permission; once granted the placed image is the background
        activity.findViewById(R.id.right_text).performClick();
        // With storage reading not yet granted, the gallery asks for it under request code 91.
        assertEquals(91, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Robolectric shows no dialog, so the grant is delivered by calling the result callback
        // with the same code.
        activity.onRequestPermissionsResult(91, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> activity.backgroundImage.getVisibility() == View.VISIBLE);
        assertNotNull(activity.backgroundImage.getDrawable());
        final RecyclerView images = list(activity, R.id.template_background_list_container);
        waitFor(() -> images.findViewHolderForAdapterPosition(0) != null);
        // Tapping the gallery image twice checks that the repeated tap on an unplaced item is
        // handled.
        tapTwice(images, 0);
    }

    @Test
    public void aFailedPosterFetchIsRetriedOnATap() throws Exception {
        String served = System.getProperty(RequestFactory.BASE_URL_SETTING);
        // The extra path segment makes the poster request fail, so the screen shows its Retry
        // state.
        System.setProperty(RequestFactory.BASE_URL_SETTING, served + "/none");
        final FitnessTemplateActivity activity = Robolectric.buildActivity(FitnessTemplateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FitnessTemplateActivity.class)
                        .putExtra("share_extra_data", "{\"steps\":100}")).setup().get();
        final TextView retry = (TextView) activity.findViewById(R.id.state_message);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Retry", retry.getText().toString());

        // Restoring the address before the tap lets the retried request succeed.
        System.setProperty(RequestFactory.BASE_URL_SETTING, served);
        retry.performClick();
        waitFor(() -> activity.imageLoaded);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void aThumbnailMissingOfflineAndOnlineIsAskedForOnce() throws Exception {
        // a poster list whose second image the server doesn't have
        final AtomicInteger missing = new AtomicInteger();
        final byte[] image = png(Color.BLUE);
        HttpServer posters = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + posters.getAddress().getPort();
        posters.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = path.equals("/posters") ? ("[{\"text\":\"" + base + "/1.png\"},{\"text\":\"" + base + "/2.png\"}]").getBytes()
                    : path.equals("/1.png") ? image : new byte[0];
            if (path.equals("/2.png")) missing.incrementAndGet();
            // An empty body gets 404 with length -1, which sends no body at all.
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            ex.getResponseBody().write(body);
            ex.close();
        });
        posters.start();
        System.setProperty(RequestFactory.BASE_URL_SETTING, base);
        try {
            final FitnessTemplateActivity activity = Robolectric.buildActivity(FitnessTemplateActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FitnessTemplateActivity.class)
                            .putExtra("share_extra_data", "{\"steps\":100}")).setup().get();
            // The first poster loads, and the missing one has been asked for at least once.
            waitFor(() -> activity.imageLoaded && missing.get() > 0);
            // About one more simulated second gives any repeated request for the missing image
            // time to arrive before the count is checked.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            assertEquals(1, missing.get());
        } finally {
            posters.stop(0);
        }
    }
}
