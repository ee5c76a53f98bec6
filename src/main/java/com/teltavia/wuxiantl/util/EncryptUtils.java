package com.teltavia.wuxiantl.util;

import org.xutils.http.RequestParams;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 签名请求：参数按键名排序后以k1=v1&k2=v2拼接，取MD5作为sign
 */
public class EncryptUtils {

	private static EncryptUtils instance;

	public static synchronized EncryptUtils getInstance() {
		if (instance == null) {
			instance = new EncryptUtils();
		}
		return instance;
	}

	public RequestParams getMD5(TreeMap<String, Object> params, String url) throws NoSuchAlgorithmException {
		RequestParams requestParams = new RequestParams(url);
		StringBuilder joined = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String value = String.valueOf(entry.getValue());
			requestParams.addBodyParameter(entry.getKey(), value);
			if (joined.length() > 0) {
				joined.append('&');
			}
			joined.append(entry.getKey()).append('=').append(value);
		}
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(Charset.forName("UTF-8")))) {
			sign.append(String.format("%02x", b & 0xff));
		}
		requestParams.addBodyParameter("sign", sign.toString());
		return requestParams;
	}
}
