package com.cyrelio.contact.utils;

import java.nio.charset.StandardCharsets;

public class ByteUtils {

	private ByteUtils() {

	}

	/**
	 * 字符串转 UTF-8 字节，null 返回 null
	 */
	public static byte[] getBytes(String str) {
		return str == null ? null : str.getBytes(StandardCharsets.UTF_8);
	}
}
