package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 支付宝下单结果，由 Gson 从 trade_info 解析；ali_data 为未签名的订单串，由 AliPayUtil 签名后交给支付宝
 */
public class AliOrderInfo implements Parcelable {
	/** 金额（元） */
	private String total_fee;
	/** 订单号 */
	private String out_trade_no;
	/** 商品名称 */
	private String subject;
	@SerializedName("ali_data")
	private String orderInfo;

	public String getTotal_fee() {
		return total_fee;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.total_fee);
		dest.writeString(this.out_trade_no);
		dest.writeString(this.subject);
		dest.writeString(this.orderInfo);
	}

	public AliOrderInfo() {
	}

	protected AliOrderInfo(Parcel in) {
		this.total_fee = in.readString();
		this.out_trade_no = in.readString();
		this.subject = in.readString();
		this.orderInfo = in.readString();
	}

	public static final Parcelable.Creator<AliOrderInfo> CREATOR = new Parcelable.Creator<AliOrderInfo>() {
		@Override
		public AliOrderInfo createFromParcel(Parcel source) {
			return new AliOrderInfo(source);
		}

		@Override
		public AliOrderInfo[] newArray(int size) {
			return new AliOrderInfo[size];
		}
	};
}
