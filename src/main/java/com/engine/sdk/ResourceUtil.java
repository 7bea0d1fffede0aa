package com.engine.sdk;

import android.content.Context;

/**
 * Looks up the app's resources by name, so this SDK needs no generated R class.
 */
public class ResourceUtil {

    /**
     * Returns the id of the app's string resource with that name, or 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
