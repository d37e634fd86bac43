// Stand-in for the push service client (outside library): no push service here, so register() fails.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent sAgent = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return sAgent;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("no push service", "push service is not available");
    }
}
