package com.belravio.socialshare;

import android.app.Activity;

/**
 * Base of the share screens; gives fragments the colours named in res/values/colors.xml.
 */
public class BaseActivity extends Activity {

    public int colorFor(String name) {
        // The name is looked up at run time. An unknown name gives id 0, and getColor then throws
        // Resources.NotFoundException.
        return getResources().getColor(getResources().getIdentifier(name, "color", getPackageName()));
    }
}
