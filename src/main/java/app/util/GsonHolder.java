/*
 * Holds one Gson instance, created when the class loads and shared by every caller.
 */
package app.util;

import com.google.gson.Gson;

public class GsonHolder {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
