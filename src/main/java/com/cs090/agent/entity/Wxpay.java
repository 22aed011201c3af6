/*
 * Holds a WeChat payment order result parsed by Gson: the amount, order number, subject and a
 * nested WxDataBean whose seven strings are the fields needed to start a payment request. Both
 * classes are Parcelable. The outer writeToParcel writes its three strings and then hands the
 * nested bean to writeParcelable. The Parcel constructor mirrors that order with readParcelable,
 * so the bean survives being passed between screens.
 */
package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果，由 Gson 从 trade_info 解析；wx_data 为调起微信支付（PayReq）所需的参数
 */
public class Wxpay implements Parcelable {
	/** 金额（元） */
	private String total_fee;
	/** 订单号 */
	private String out_trade_no;
	/** 商品名称 */
	private String subject;
	private WxDataBean wx_data;

	public String getTotal_fee() {
		return total_fee;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public WxDataBean getWx_data() {
		return wx_data;
	}

	/**
	 * Payment parameters as returned by the server. There are only getters, so values come solely
	 * from Gson or from a parcel.
	 */
	public static class WxDataBean implements Parcelable {
		private String appid;
		private String partnerid;
		private String prepayid;
		/** JSON 键 package 是 Java 关键字 */
		@SerializedName("package")
		private String packageX;
		private String noncestr;
		private String timestamp;
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getPackageX() {
			return packageX;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getSign() {
			return sign;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order must match the protected WxDataBean(Parcel) constructor field by
			// field, or packageX and the other strings would be mixed up on read.
			dest.writeString(this.appid);
			dest.writeString(this.partnerid);
			dest.writeString(this.prepayid);
			dest.writeString(this.packageX);
			dest.writeString(this.noncestr);
			dest.writeString(this.timestamp);
			dest.writeString(this.sign);
		}

		public WxDataBean() {
		}

		protected WxDataBean(Parcel in) {
			this.appid = in.readString();
			this.partnerid = in.readString();
			this.prepayid = in.readString();
			this.packageX = in.readString();
			this.noncestr = in.readString();
			this.timestamp = in.readString();
			this.sign = in.readString();
		}

		public static final Parcelable.Creator<WxDataBean> CREATOR = new Parcelable.Creator<WxDataBean>() {
			@Override
			public WxDataBean createFromParcel(Parcel source) {
				return new WxDataBean(source);
			}

			@Override
			public WxDataBean[] newArray(int size) {
				return new WxDataBean[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * wx_data goes into the parcel too, since OrderConfirmActivity pays with it after unparcelling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.total_fee);
		dest.writeString(this.out_trade_no);
		dest.writeString(this.subject);
		// writeParcelable also records the class name, which readParcelable needs in order to find
		// WxDataBean.CREATOR.
		dest.writeParcelable(this.wx_data, flags);
	}

	public Wxpay() {
	}

	protected Wxpay(Parcel in) {
		this.total_fee = in.readString();
		this.out_trade_no = in.readString();
		this.subject = in.readString();
		// The class loader of WxDataBean is passed so the nested class can be resolved. A wx_data
		// that was null when written comes back as null.
		this.wx_data = in.readParcelable(WxDataBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<Wxpay> CREATOR = new Parcelable.Creator<Wxpay>() {
		@Override
		public Wxpay createFromParcel(Parcel source) {
			return new Wxpay(source);
		}

		@Override
		public Wxpay[] newArray(int size) {
			return new Wxpay[size];
		}
	};
}
