package com.bridevan.sdk;

/**
 * What the game asks to pay for.
 */
public class PayParams {
	private String productId;
	private String productName;
	private int price;
	private int buyNum;
	private String orderID;
	private String payNotifyUrl;
	private String extension;

	public String getProductId() {
		return productId;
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

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public String getExtension() {
		return extension;
	}

	@Override
	public String toString() {
		return "PayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
				+ ", buyNum=" + buyNum + ", orderID=" + orderID + ", payNotifyUrl=" + payNotifyUrl
				+ ", extension=" + extension + "}";
	}
}
