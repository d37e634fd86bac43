/*
 * Static phone-number helpers that take a Context and phone strings and return nothing.
 */
package com.norranix.listenme.app.Utils;

import android.content.Context;

public class SendMessageUtils {
    public static void sendMessageOfPhone(final Context pcontext, final String phone) {

    }

    public static void isPhoneNumber(final Context context, final String phone, final String number) {

    }
}
