/*
 * Weex image adapter that displays every requested URL in the given ImageView through Universal
 * Image Loader's shared instance, ignoring quality and strategy.
 */
package com.cs090.agent.weex.adapter;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * image impl
 */
public class ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
