/*
 * Read-only holder for pay details as text: unit price, item name, callback info and callback URL.
 */
package com.demo.sinoe.test.bean;

public class PayResult {
	private String unitPrice;
	private String itemName;
	private String callBackinfo;
	private String callBackUrl;

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getItemName() {
		return itemName;
	}

	public String getCallBackinfo() {
		return callBackinfo;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}
}
