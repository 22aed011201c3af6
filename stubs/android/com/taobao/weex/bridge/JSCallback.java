// Stand-in for the Weex SDK (com.taobao.weex, weex_sdk 0.x); the engine is not included, nothing is rendered:
// callback handed to a @JSMethod; implementations deliver data back to the JS side.
package com.taobao.weex.bridge;

public interface JSCallback {

    /** answers once; the callback is released afterwards */
    void invoke(Object data);

    /** answers and keeps the callback for further answers */
    void invokeAndKeepAlive(Object data);
}
