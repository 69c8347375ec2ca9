// Stand-in for the HMS pay result entity.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
	private String requestId;
	private String sign;
}
