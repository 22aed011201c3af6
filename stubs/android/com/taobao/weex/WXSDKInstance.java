// Stand-in for the Weex SDK (com.taobao.weex, weex_sdk 0.x); the engine is not included, nothing is rendered:
// an instance only holds its Context.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {

    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
