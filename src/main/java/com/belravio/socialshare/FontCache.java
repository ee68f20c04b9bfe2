/*
 * Loads Montserrat typefaces from the app's assets by an integer style code and keeps each one in
 * a map keyed by that code, so later requests for the same style reuse the loaded Typeface.
 * Everyone shares the single instance returned by getInstance.
 */
package com.belravio.socialshare;

import android.graphics.Typeface;

import com.belravio.Blink;

import java.util.LinkedHashMap;
import java.util.Map;

public class FontCache {
    public static final FontCache instance = new FontCache();
    public Map<Integer, Typeface> cache = new LinkedHashMap<Integer, Typeface>();

    public static FontCache getInstance() {
        return instance;
    }

    private FontCache() {

    }

    /**
     * Maps the style code to an asset path: 0 Bold, 1 Light, 2 Medium, 4 SemiBold, 5 Thin. The
     * code 3 and any other value keep the Regular default, so 4 gives
     * fonts/Montserrat-SemiBold.otf and 7 gives fonts/Montserrat-Regular.otf.
     */
    private String fontFileName(int style) {
        String name = "Regular";
        switch (style) {
            case 0:
                name = "Bold";
                break;
            case 1:
                name = "Light";
                break;
            case 2:
                name = "Medium";
                break;
            case 4:
                name = "SemiBold";
                break;
            case 5:
                name = "Thin";
                break;
        }
        return String.format("fonts/Montserrat-%s.otf", name);
    }

    /**
     * Only a cache miss builds the path and reads from assets. The result is stored under the same
     * style code, so the next call for that code returns it straight from the map.
     */
    public Typeface getFont(int style) {
        Typeface tf = cache.get(style);
        if(tf == null) {
            tf = loadTypeface(fontFileName(style));
            cache.put(style, tf);
        }

        return tf;
    }

    private Typeface loadTypeface(String path) {
        return Typeface.createFromAsset(Blink.getInstance().getAssets(), path);
    }
}
