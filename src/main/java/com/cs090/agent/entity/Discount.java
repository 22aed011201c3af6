package com.cs090.agent.entity;

/**
 * F 币购买折扣规则，由 Gson 从 esfConfig 的 discountRule 解析：买 min 到 max 个时打 discount 折（"10" 为不打折）
 */
public class Discount {
	private String min;
	private String max;
	private String discount;

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}

	public String getDiscount() {
		return discount;
	}
}
