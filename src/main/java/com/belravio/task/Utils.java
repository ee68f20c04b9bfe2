/*
 * Static helpers for a few separate tasks: unit conversion, checking notification access, saving
 * and sharing images under the Pictures folder, listing gallery images, looking up contact names,
 * deriving digit codes from strings, placeholder formatting, reading SQL assets as statements, and
 * copying database files to external storage. Each method stands alone apart from small chains.
 * saveBitmap names its file through createImageFile, and readDbLines reads through readAssetText.
 * backupDatabases dates its folder with formatIsoDate and copies with copyFile.
 */
package com.belravio.task;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.content.ContextCompat;

import com.belravio.Blink;
import com.belravio.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Resolution independent unit calculator
     */
    public static float dpToPx(Resources resources, float dp) {
        // The 0.5 lets a later int cast round to nearest: 10.4 dp at density 1.5 is 15.6 px,
        // returned as 16.1, which truncates to 16.
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }


    public static boolean isNotificationEnabled() {
        // The setting lists enabled listener components as package/class names; a substring match
        // on this app's monitor component counts as enabled, and a null setting counts as not
        // enabled.
        String listeners = Settings.Secure.getString(Blink.getInstance().getContentResolver(), "enabled_notification_listeners");
        if (listeners != null && listeners.contains(notificationListenerName())) {
            Logger.logDebug("Utils", "Notification enabled");
            return true;
        } else {
            Logger.logDebug("Utils", "Notification not enabled");
            return false;
        }
    }

    private static String notificationListenerName(){
        return String.format("%s/com.belravio.notification.NotificationMonitor", Blink.getInstance().getPackageName());
    }

    /**
     * Save given bitmap to SD card and return the file for further process
     *
     * @param bitmap to save
     * @return saved file
     */
    public static File saveBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole JPEG at quality 100 is built in memory before the file is opened.
        // createNewFile returns false for an existing file, which FileOutputStream then
        // overwrites. Any IO failure gives null.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File file = createImageFile();

        try {
            Logger.logDebug("Utils", "Image name: " + file.getAbsolutePath());

            Logger.logDebug("Utils", "Creating file: " + file.createNewFile());

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();

            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Get ANDROID ID
     */
    @SuppressLint("HardwareIds")

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Paths of all external images, most recently modified first
     */
    public static List<String> listImagePaths(Context context) {

        List<String> listOfAllImages = new ArrayList<>();

        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // Only the DATA path column is added to the list, in the order the query returns.
        Cursor cursor = context.getContentResolver().query(uri, projection, null,
                null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent.
        int indexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int indexFolder = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            String absolutePathOfImage = cursor.getString(indexData);
            listOfAllImages.add(absolutePathOfImage);
        }

        return listOfAllImages;
    }


    /**
     * Create image empty image file to save a screenshot
     */
    public static File createImageFile() {
        // Create folder to store image files
        File folder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Blink GO");

        if (!folder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            folder.mkdirs();
            Logger.logDebug("Utils", "Creating blink directory");
        }

        // Names are unique only to the second, so two images created in the same second share a
        // path.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date();

        // Create image path
        String fileName = "Blink GO_" + formatter.format(now) + ".jpg";
        return new File(folder.getAbsolutePath(), fileName);
    }


    public static String lookupContactName(Context context, String number) {
        PackageManager pm = context.getPackageManager();
        int hasPermission = pm.checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName());

        // Without READ_CONTACTS permission the number itself is the result, as it is when nothing
        // matches or the query fails.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return number;
        }

        try {
            // PhoneLookup matches by phone number, so the number is URI-encoded into the path;
            // only the first match's display name is used.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return number;
            }
            String name = null;

            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (name == null) {
                return number;
            } else {
                return name;
            }
        } catch (Exception ex) {
            return number;
        }
    }


    /**
     * Share a given image
     */
    public static void shareImage(Activity activity, File file, String text) {
        Uri imageUri;

        Logger.logDebug("Utils", "File available: " + file.exists());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");

        // A Text message
        if (text != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // A image file
        imageUri = FileProvider.getUriForFile(activity, "com.myntra.belravio.provider", file);

        // The Uri comes from a FileProvider whose authority must match one declared in the
        // manifest, with the file under its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }


    public static String formatIsoDate(Date date) {
        // There is no zone suffix, so local time is written; backupDatabases uses this as a folder
        // name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        return dateFormat.format(date);
    }



    /**
     * Returns count decimal digits, least significant first; for example hash 1234 and count 3
     * keep 234 and give {4,3,2}.
     */
    public static byte[] digits(String input, int count) {
        // Math.pow makes the remainder a double before the cast. Hash 98765 with count 2 keeps 65
        // and gives {5,6}. A hash with fewer digits than count is padded with zeros, so 7 with
        // count 3 gives {7,0,0}.
        byte[] pwd = new byte[count];

        // Reduce the hash to the requested number of decimal digits, one digit per byte
        int hash = (int) (Math.abs(input.hashCode()) % Math.pow(10, count));

        for (int i = 0; i < pwd.length; i++) {
            int p = (hash / 10);
            // hash - p * 10 equals hash % 10, the lowest remaining digit.
            pwd[i] = (byte) (hash - (p * 10));
            hash = p;
        }

        return pwd;
    }

    public static String format(String format, Object... args) {
        String str = format;
        for (int i = 0; i < args.length; i++) {
            // Pattern.quote makes the braces literal, and every occurrence of each placeholder is
            // replaced: format("{0}-{1}-{0}", "a", 5) gives a-5-a. Placeholders without an
            // argument stay as they are.
            str = str.replaceAll(Pattern.quote("{" + i + "}"), String.valueOf(args[i]));
        }

        return str;
    }

    public static String[] readDbLines(Context context, String folder, String name) {

        String text = readAssetText(context, "db/"+folder+"/"+name);

        if(text==null){
            return new String[0];
        } else {
            // Lines were joined without separators, so a statement spanning lines becomes one run
            // of text; String.split drops trailing empty strings, so a final semicolon adds no
            // empty entry.
            return text.split(Pattern.quote(";"));
        }

    }

    /**
     * Returns null on any IOException, including a missing asset, which readDbLines turns into an
     * empty array.
     */
    public static String readAssetText(Context context, String filePath){
        String line;
        StringBuilder sb = new StringBuilder();

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(filePath)));

            // Read until end of file
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so lines are concatenated directly.
                sb.append(line);
            }

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static boolean isLatinText(String text) {
        if (text == null) {
            return false;
        }

        char[] array = text.toCharArray();
        for (char c : array) {
            boolean latinChar = isLatinChar(c);
            // Surrogates pass regardless of block, so any character outside the basic plane is
            // accepted whatever its script; an empty string returns true.
            boolean surrogate = Character.isSurrogate(c);
            if (!latinChar && !surrogate) {
                return false;
            }
        }

        return true;
    }

    public static boolean isLatinChar(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        // General Punctuation is included so that characters such as curly quotes and dashes count
        // as Latin.
        return unicodeBlock == Character.UnicodeBlock.BASIC_LATIN
                || unicodeBlock == Character.UnicodeBlock.LATIN_1_SUPPLEMENT
                || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_A
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Copy all app databases to a dated folder on external storage
     */
    public static void backupDatabases(Context context) throws IOException {

        boolean permissionEnabled = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Without write permission, only a warning is logged and nothing is copied.
        if (!permissionEnabled) {
            Logger.logWarning("Utils", "Please enable storage permission to save db");
            return;
        }

        // The timestamped folder keeps each backup apart under BlinkFit on external storage.
        String backupFolderName = formatIsoDate(Calendar.getInstance().getTime());
        File exportDir = new File(Environment.getExternalStorageDirectory(), "BlinkFit/" + backupFolderName);

        if (!exportDir.exists()) {
            boolean folderCreated = exportDir.mkdirs();
            Logger.logDebug("Utils", "Creating blink folders: " + folderCreated);
        }
        // The databases folder sits beside the files folder in the app's data directory.
        String dbDir = new File(context.getFilesDir().getParentFile(), "databases").getAbsolutePath();

        File dbFolder = new File(dbDir);
        for (File file : dbFolder.listFiles()) {
            // Only names ending in .db are copied; other files in the folder are skipped.
            if (file.getName().endsWith(".db")) {
                File dbDumpFile = new File(exportDir, file.getName());
                copyFile(file, dbDumpFile);
            }
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(source);
             FileOutputStream outputStream = new FileOutputStream(target);) {

            // Copies in 1 KB chunks until read returns -1 at end of stream; both streams close
            // through try-with-resources even when a copy fails.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        }}

}
