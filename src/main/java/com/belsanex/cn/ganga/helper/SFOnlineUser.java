package com.belsanex.cn.ganga.helper;

/**
 * The logged-in user as the channel reports it: the user manager's user id and session, the
 * channel id and the product (the game's CP id).
 */
public class SFOnlineUser {
	private final long id;
	private final String channelId;
	private final String channelUserId;
	private final String userName;
	private final String token;
	private final String productCode;

	public SFOnlineUser(long id, String channelId, String channelUserId, String userName, String token,
			String productCode) {
		this.id = id;
		this.channelId = channelId;
		this.channelUserId = channelUserId;
		this.userName = userName;
		this.token = token;
		this.productCode = productCode;
	}

	public long getId() {
		return id;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}

	public String getProductCode() {
		return productCode;
	}

	@Override
	public String toString() {
		return "SFOnlineUser{id=" + id + ", channelId=" + channelId + ", channelUserId=" + channelUserId
				+ ", userName=" + userName + ", token=" + token + ", productCode=" + productCode + "}";
	}
}
