/*
 * Hands out Intent objects through a synchronized static getInstance. Each call returns a fresh
 * Intent, while the static intent field is created only on the first call.
 */
package com.welvetec;

import android.content.Intent;

public class IIntent {

    public static Intent intent;

    public static synchronized Intent getInstance() {

        if (null == intent) {
            intent = new Intent();
        }
        return new Intent();
    }

}
