package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * F 币订单，由 Gson 从 fcoinOrders 的 infolist 解析
 */
public class FcoinInfo implements Parcelable {
	private String id;
	/** 订单号（显示用） */
	private String ordercode;
	/** 支付用的交易号 */
	private String tradeno;
	/** F 币个数 */
	private String num;
	/** 金额（元） */
	private String amount;
	/** 支付方式，"1" 微信，其他为支付宝 */
	private String paytype;
	/** 下单时间（秒） */
	private String createtime;
	/** "1" 已付款，"0" 未付款 */
	private String ispay;

	public String getId() {
		return id;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public String getTradeno() {
		return tradeno;
	}

	public String getNum() {
		return num;
	}

	public String getAmount() {
		return amount;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIspay() {
		return ispay;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.ordercode);
		dest.writeString(this.tradeno);
		dest.writeString(this.num);
		dest.writeString(this.amount);
		dest.writeString(this.paytype);
		dest.writeString(this.createtime);
		dest.writeString(this.ispay);
	}

	public FcoinInfo() {
	}

	protected FcoinInfo(Parcel in) {
		this.id = in.readString();
		this.ordercode = in.readString();
		this.tradeno = in.readString();
		this.num = in.readString();
		this.amount = in.readString();
		this.paytype = in.readString();
		this.createtime = in.readString();
		this.ispay = in.readString();
	}

	public static final Parcelable.Creator<FcoinInfo> CREATOR = new Parcelable.Creator<FcoinInfo>() {
		@Override
		public FcoinInfo createFromParcel(Parcel source) {
			return new FcoinInfo(source);
		}

		@Override
		public FcoinInfo[] newArray(int size) {
			return new FcoinInfo[size];
		}
	};
}
