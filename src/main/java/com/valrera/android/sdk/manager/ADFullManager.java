/*
 * Singleton for the full_video placement; all loading and playing comes from ADBaseManager.
 */
package com.valrera.android.sdk.manager;

public class ADFullManager extends ADBaseManager {

    private static final ADFullManager instance = new ADFullManager();

    public static ADFullManager getInstance() {
        return instance;
    }

    private ADFullManager() {
        super("full_video");
    }
}
