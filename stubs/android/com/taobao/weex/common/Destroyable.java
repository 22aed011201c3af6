// Stand-in for the Weex SDK (com.taobao.weex, weex_sdk 0.x); the engine is not included, nothing is rendered: modules that release resources.
package com.taobao.weex.common;

public interface Destroyable {

    void destroy();
}
