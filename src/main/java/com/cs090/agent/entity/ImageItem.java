/*
 * Holds one local image as an id and a file path, and can be passed between components as a
 * Parcelable. writeToParcel writes the two strings, and the Parcel constructor, reached through
 * CREATOR, reads them back.
 */
package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张本地图片：id 为媒体库中的编号（拍照或新增的为时间戳），path 为文件路径
 */
public class ImageItem implements Parcelable {
	private String id;
	private String path;

	public ImageItem() {
	}

	public ImageItem(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.path);
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them. Swapping the two reads would
	 * silently exchange id and path.
	 */
	protected ImageItem(Parcel in) {
		this.id = in.readString();
		this.path = in.readString();
	}

	public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
		@Override
		public ImageItem createFromParcel(Parcel source) {
			return new ImageItem(source);
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};
}
