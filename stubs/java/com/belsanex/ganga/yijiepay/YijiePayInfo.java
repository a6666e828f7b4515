/* A plain stand-in for the billing service's order data (the maker's pay centre is not rebuilt). */
package com.belsanex.ganga.yijiepay;

/**
 * One order for the pay centre: money in fen (1/100 yuan).
 */
public class YijiePayInfo {
	private int money;
	private String accountName;
	private String userId;
	private String appUser;
	private long balance;
	private long rechargeRate;
	private String vcName;
	private String productName;
	private String orderId;
	private String notifyUrl;

	public int getMoney() { return money; }
	public void setMoney(int money) { this.money = money; }
	public String getAccountName() { return accountName; }
	public void setAccountName(String accountName) { this.accountName = accountName; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public void setAppUser(String appUser) { this.appUser = appUser; }
	public long getBalance() { return balance; }
	public void setBalance(long balance) { this.balance = balance; }
	public long getRechargeRate() { return rechargeRate; }
	public void setRechargeRate(long rechargeRate) { this.rechargeRate = rechargeRate; }
	public String getVCName() { return vcName; }
	public void setVCName(String vcName) { this.vcName = vcName; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setOrderId(String orderId) { this.orderId = orderId; }
	public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
}
