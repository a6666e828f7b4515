/*
 * Carries one purchase request to ChannelSdk.pay as plain fields with getters and setters. Nothing
 * is checked or defaulted, so unset strings stay null and price and buyNum stay 0.
 */
package com.bridevan.sdk;

/**
 * What the game asks to pay for.
 */
public class PayParams {
	private String productId;
	private String productName;
	/**
	 * price holds whole numbers only, and this class does not fix what unit it counts.
	 */
	private int price;
	private int buyNum;
	private String orderID;
	private String payNotifyUrl;
	private String extension;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	@Override
	public String toString() {
		// Puts every field in the text, with unset ones shown as the word null, which makes it
		// usable in log lines.
		return "PayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
				+ ", buyNum=" + buyNum + ", orderID=" + orderID + ", payNotifyUrl=" + payNotifyUrl
				+ ", extension=" + extension + "}";
	}
}
