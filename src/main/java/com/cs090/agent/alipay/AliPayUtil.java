/*
 * Builds the signed Alipay order string. It signs the unsigned parameter string with the RSA
 * private key and URL-encodes only the signature. It then appends the signature and the sign type,
 * returning null if signing or encoding fails.
 */
package com.cs090.agent.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayUtil {
	public static String generateOrderInfo(String waitforDeal_order) {
		String orderInfo="";
		
		// The signature covers exactly the input string; the sign and sign_type fields added
		// afterwards are outside the signed content.
		String sign = sign(waitforDeal_order);
		if (sign == null) return null; // 无私钥（PartnerConfig 占位值）签不了名

		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		// 完整的符合支付宝参数规范的订单信息
		orderInfo = waitforDeal_order + "&sign=" + "\"" + sign + "\"&"+ getSignType();

		// The result is the input followed by &sign="…"&sign_type="RSA", with each value wrapped
		// in double quotes.
		return orderInfo;
	}

	private static String sign(String content) {
		return SignUtils.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	private static String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
}
