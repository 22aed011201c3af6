package com.cs090.agent.entity;

import android.graphics.Bitmap;

/**
 * 选中待上传图片的缩略图，key 与对应 ImageItem 的 id 相同
 */
public class ImageBitmap {
	private String key;
	private Bitmap bitmap;

	public ImageBitmap(String key, Bitmap bitmap) {
		this.key = key;
		this.bitmap = bitmap;
	}
}
