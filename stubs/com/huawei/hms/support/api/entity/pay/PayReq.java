// Stand-in for the HMS pay request entity.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
	public String productName;
	public String productDesc;
	public String merchantId;
	public String applicationID;
	public String amount;
	public String requestId;
	public String country;
	public String currency;
	public Integer sdkChannel;
	public String urlVer;
	public String merchantName;
	public String serviceCatalog;
	public String extReserved;
	public String sign;
}
