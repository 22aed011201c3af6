package com.cs090.agent.alipay;

/**
 * 以下配置信息请根据项目的申请情况进行更换
 */
public class PartnerConfig {

	// 商户RSA私钥
	public static final String RSA_PRIVATE="YOUR_RSA_PRIVATE_KEY";
	
}
