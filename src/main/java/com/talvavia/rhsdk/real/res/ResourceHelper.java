package com.talvavia.rhsdk.real.res;

import android.content.Context;

/**
 * Reads the app's resources by name, so SDK code needs no R class.
 */
public class ResourceHelper {
    private final Context context;

    public ResourceHelper(Context context) {
        this.context = context;
    }

    /**
     * The string resource of that name; the name itself when there is none.
     */
    public String getString(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
