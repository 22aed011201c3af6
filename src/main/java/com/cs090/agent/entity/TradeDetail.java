/*
 * Carries one package order as filled in by Gson. The display-ready strings and the numeric status
 * can only be read through getters, because the class has no setters. writeToParcel and the Parcel
 * constructor move the seven strings and then the int in one fixed order, so the object can go
 * into an Intent or Bundle and be rebuilt through CREATOR.
 */
package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 套餐订单，由 Gson 从 get_trades 的 list 解析。带下划线的字段是服务器格式化好的显示文字。
 */
public class TradeDetail implements Parcelable {
	private String id;
	/** 订单号 */
	private String trade_no;
	/** 套餐名称 */
	private String gtitle;
	/** 支付方式（显示用） */
	private String _paytype;
	/** 价格（显示用） */
	private String _price;
	/** 下单时间（显示用） */
	private String _createtime;
	/** 订单状态（显示用） */
	private String _status;
	/** 1 已付款 */
	private int status;

	public String getId() {
		return id;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public String getGtitle() {
		return gtitle;
	}

	public String get_paytype() {
		return _paytype;
	}

	public String get_price() {
		return _price;
	}

	public String get_createtime() {
		return _createtime;
	}

	public String get_status() {
		return _status;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel format. The protected constructor reads id, trade_no, gtitle,
		// the four display strings and finally status in exactly this sequence.
		dest.writeString(this.id);
		dest.writeString(this.trade_no);
		dest.writeString(this.gtitle);
		dest.writeString(this._paytype);
		dest.writeString(this._price);
		dest.writeString(this._createtime);
		dest.writeString(this._status);
		dest.writeInt(this.status);
	}

	public TradeDetail() {
	}

	protected TradeDetail(Parcel in) {
		this.id = in.readString();
		this.trade_no = in.readString();
		this.gtitle = in.readString();
		this._paytype = in.readString();
		this._price = in.readString();
		this._createtime = in.readString();
		this._status = in.readString();
		this.status = in.readInt();
	}

	public static final Parcelable.Creator<TradeDetail> CREATOR = new Parcelable.Creator<TradeDetail>() {
		@Override
		public TradeDetail createFromParcel(Parcel source) {
			return new TradeDetail(source);
		}

		@Override
		public TradeDetail[] newArray(int size) {
			return new TradeDetail[size];
		}
	};
}
