// Stand-in for the Weex SDK (com.taobao.weex, weex_sdk 0.x); the engine is not included, nothing is rendered: image loading options passed to
// IWXImgLoaderAdapter (no options here).
package com.taobao.weex.common;

public class WXImageStrategy {
}
