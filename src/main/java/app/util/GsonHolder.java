package app.util;

import com.google.gson.pqv_2;

public class GsonHolder {

    /**
     * One instance, created at class load and shared by every caller of getGson.
     */
    private static final pqv_2 gson = new pqv_2();

    public static pqv_2 getGson() {
        return gson;
    }
}
