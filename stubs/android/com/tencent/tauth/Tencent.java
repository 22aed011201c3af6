// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): QQ is not installed here, so nothing is shared;
// shareToQQ reports an error and handleResultData a cancel to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }

    /** No QQ activity ever answers here, so the listener only gets onCancel. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
        return true;
    }
}
