// Stand-in for the HMS order query result entity.
package com.huawei.hms.support.api.pay;

public class OrderResult {
	private String requestId;
	private String sign;

	public String getRequestId() {
		return requestId;
	}
}
