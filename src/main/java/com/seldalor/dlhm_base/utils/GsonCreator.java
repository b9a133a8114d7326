package com.seldalor.dlhm_base.utils;

import com.google.gson.Gson;

/**
 * The project's one Gson (Gson is thread-safe).
 */
public class GsonCreator {
    private static final Gson sGson = new Gson();

    /**
     * The same Gson every call, with default settings.
     */
    public static Gson create() {
        return sGson;
    }
}
