/*
 * Signs a form request. Each parameter is added as a body field, and the pairs are joined in the
 * TreeMap's key order as k=v separated by '&'. BaseTools hashes that text, and the result is added
 * last as the "sign" field.
 */
package com.teltavia.wuxiantl.util;

import org.xutils.http.RequestParams;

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
			// Keys come in sorted order, so {b=2, a=1} joins as "a=1&b=2". String.valueOf turns a
			// null value into "null" both in the field and in the signed text.
			joined.append(entry.getKey()).append('=').append(value);
		}
		requestParams.addBodyParameter("sign", BaseTools.getInstance().getMD5(joined.toString()));
		return requestParams;
	}
}
