/*
 * Contract a host activity implements to open URLs or modules.
 */
package com.cs090.agent.weex;

public class IMyWeexModuleInterface {
    public interface Iindex {
        void openURL(String url);
        void openModule(String module);
    }
}
