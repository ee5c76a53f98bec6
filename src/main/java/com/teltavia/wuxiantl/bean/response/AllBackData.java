/*
 * Minimal response body with the status code and message fields shared by server replies.
 */
package com.teltavia.wuxiantl.bean.response;

/**
 * 通用返回：code为0表示成功
 */
public class AllBackData {

	public int code;

	public String message;
}
