/*
 * Plain holder of seven payment strings, each starting out empty.
 */
package com.sdk.common;

public class HuaweiPaymentVO
{
	public String  _url = "";
	public String _transid = "";
	public String _appid = "";
	public String _appdata = "";
	public String _appserverid = "";
	public String _apptransid = "";
	public String _pmcid = "";
	
}
