package com.valvario.frame.util;

import java.util.HashMap;

/**
 * Texts of the answer codes of the HTTP services (errdesc of their MSG replies).
 */
public class SysCode {

	private static final HashMap<String, String> texts = new HashMap<String, String>();

	static {
		texts.put("0000", "成功");
		texts.put("CW01", "数据验证失败");
		texts.put("CW02", "非法地址访问");
		texts.put("CW03", "没有处理器进行处理");
		texts.put("CW04", "没有生成处理结果");
		texts.put("CW05", "权限校验失败");
		texts.put("CW07", "IP地址非法访问");
		texts.put("CW0X", "服务发生异常");
	}

	public static String explain(String code) {
		String text = texts.get(code);
		return text == null ? "未知错误" : text;
	}
}
