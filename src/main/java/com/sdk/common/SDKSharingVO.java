/*
 * Plain holder of the payment details that pay builds its request from.
 */
package com.sdk.common;

public class SDKSharingVO
{
	public String money;
	public String id;
	public String orderId;
	public String productName;
	public String productDesc;
}
