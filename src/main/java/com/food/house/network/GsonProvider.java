/*
 * Holds one shared Gson that writes null fields out instead of leaving them out.
 */
package com.food.house.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public static Gson getGson() {
        return GSON;
    }
}
