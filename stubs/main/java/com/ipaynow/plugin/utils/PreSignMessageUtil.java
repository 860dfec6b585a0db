/*
 * Stand-in for the ipaynow pay SDK's pre-sign message: the order's fields, joined as key=value pairs.
 */
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {

	public String appId;
	public String mhtOrderStartTime;
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderType;
	public String mhtCurrencyType;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String notifyUrl;
	public String mhtCharset;
	public String mhtReserved;
	public String payChannelType;

	/** The fields that have a value, in order, as key=value joined by '&'. */
	public String generatePreSignMessage() {
		String[][] fields = { { "appId", appId }, { "mhtOrderStartTime", mhtOrderStartTime },
				{ "mhtOrderNo", mhtOrderNo }, { "mhtOrderName", mhtOrderName }, { "mhtOrderType", mhtOrderType },
				{ "mhtCurrencyType", mhtCurrencyType }, { "mhtOrderAmt", mhtOrderAmt },
				{ "mhtOrderDetail", mhtOrderDetail }, { "notifyUrl", notifyUrl }, { "mhtCharset", mhtCharset },
				{ "mhtReserved", mhtReserved }, { "payChannelType", payChannelType } };
		StringBuilder message = new StringBuilder();
		for (String[] field : fields) {
			if (field[1] != null && !field[1].isEmpty()) {
				if (message.length() > 0) {
					message.append('&');
				}
				message.append(field[0]).append('=').append(field[1]);
			}
		}
		return message.toString();
	}
}
