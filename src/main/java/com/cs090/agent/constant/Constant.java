package com.cs090.agent.constant;

/**
 * 常量
 */
public class Constant {
	/** 服务器地址，由系统属性 cs090.server 设置，缺省为本机；以 / 结尾 */
	public static final String SERVER = System.getProperty("cs090.server", "http://127.0.0.1:8930/");
	/** 接口地址：apiname、method、endata 以表单提交 */
	public static final String API_URL = SERVER + "api";
	/** 网页地址前缀，后接相对地址 */
	public static final String WEB_URL_SERVER = SERVER;
	/** 网页调用 callFunction 的 JS 对象名 */
	public static final String JSSCRIPTNAME = "cs090";
	/** 客户表单缓存的键：type、lpstyle、status、order */
	public static final String[] FORMS = {"form_type", "form_lpstyle", "form_status", "form_order"};
	/** 缓存目录下的临时图片目录 */
	public static final String TEMP_PATH = "temp";
	/** 缓存目录下的原图目录，以 / 结尾 */
	public static final String ORIGINAL_PATH = "original/";
}
