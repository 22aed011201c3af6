// Stand-in for the Weex SDK (com.taobao.weex, weex_sdk 0.x); the engine is not included, nothing is rendered:
// initialize() keeps the config, registerModule() keeps the module classes by name.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static Application sApplication;
    private static InitConfig sConfig;
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();

    public static synchronized void initialize(Application application, InitConfig config) {
        sApplication = application;
        sConfig = config;
    }

    public static synchronized boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass)
            throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("Invalid module: " + moduleName);
        }
        sModules.put(moduleName, moduleClass);
        return true;
    }
}
