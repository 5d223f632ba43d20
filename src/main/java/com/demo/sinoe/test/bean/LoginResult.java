/*
 * Read-only holder for a login answer: an error number, an error message and a data string, all as
 * text.
 */
package com.demo.sinoe.test.bean;

public class LoginResult {
	private String errno;
	private String errmsg;
	private String data;

	public String getErrno() {
		return errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getData() {
		return data;
	}
}
