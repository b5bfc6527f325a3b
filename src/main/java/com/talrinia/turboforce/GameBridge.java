/*
 * Calls static methods by class and method name through reflection, and passes the reward ad's
 * close on to GameMenu's continue.
 */
package com.talrinia.turboforce;

import com.talrinia.common.GameMenu;

public class GameBridge {

    public static void invokeStatic(String className, String method, Class[] types, Object[] args) {
        try {
            Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            AppUtils.NSLog("error_invoke:" + className + "." + method + ":" + e);
        }
    }

    // training mode: continue after the reward ad
    public static void onRewardClosed() {
        GameMenu.tryContinueGame();
    }
}
