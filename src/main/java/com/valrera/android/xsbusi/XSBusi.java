package com.valrera.android.xsbusi;

import com.valrera.android.sdk.ValreRaApplication;

public class XSBusi {

    /**
     * The class name of the game's main activity, the manifest's launcher.
     */
    public static String getGameMainCls() {
        // Reads the launcher entry of this package and needs the application to have started.
        return ValreRaApplication.mApplication.getPackageManager()
                .getLaunchIntentForPackage(ValreRaApplication.mApplication.getPackageName())
                .getComponent().getClassName();
    }
}
