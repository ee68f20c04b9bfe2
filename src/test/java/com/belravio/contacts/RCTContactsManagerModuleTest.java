/*
 * Tests the contacts React Native module on a real ReactInstanceManager built with
 * ContactsPackage. A stub provider registered under the contacts authority supplies three phone
 * rows, one of which has an empty number. getAllContacts is expected to resolve only the two
 * non-empty numbers, in row order. openSystemContactPermissionPage is expected to start the
 * app-details settings screen for this package.
 */
package com.belravio.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RCTContactsManagerModuleTest {

    /** The contacts provider: phone rows, one of them without a number. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The stub ignores the URI, projection, selection and sort, and answers every query
            // with the same name and number columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{"Asha", "+91 98450 00001"});
            cursor.addRow(new Object[]{"Ravi", ""});
            cursor.addRow(new Object[]{"Meena", "080 2222 3333"});
            return cursor;
        }

        /**
         * The remaining provider operations only satisfy the abstract class. They don't change the
         * rows and are not called by these tests.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Each call builds a fresh instance manager and takes the module from the context it creates.
     */
    private RCTContactsManagerModule module() {
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new ContactsPackage()));
        manager.createReactContextInBackground();
        return manager.getCurrentReactContext().getNativeModule(RCTContactsManagerModule.class);
    }

    @Test
    public void getAllContactsResolvesTheNumbersThatAreGiven() {
        // The stub is registered under the authority used by Phone.CONTENT_URI, so the module's
        // phone query reaches it.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ReadableArray[] numbers = new ReadableArray[1];

        // The resolve callback stores the array. A rejection is dropped, which leaves numbers[0]
        // null, so the size check below would then fail.
        module().getAllContacts(new PromiseImpl(args -> numbers[0] = (ReadableArray) args[0], args -> { }));

        // The row with an empty number is left out, and the other two keep their order.
        assertEquals(2, numbers[0].size());
        assertEquals("+91 98450 00001", numbers[0].getString(0));
        assertEquals("080 2222 3333", numbers[0].getString(1));
    }

    @Test
    public void openSystemContactPermissionPageOpensTheAppSettings() {
        Application app = RuntimeEnvironment.getApplication();

        module().openSystemContactPermissionPage();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings screen is opened with a package: URI naming this app.
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }
}
