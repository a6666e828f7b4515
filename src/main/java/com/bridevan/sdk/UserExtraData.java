/*
 * Carries one role event from the game to the SDK. dataType picks the event, and the other fields
 * describe the role, its server and its standing at that moment. Each field is a bare property
 * with no checks, so unset ints read 0, unset strings null and createTime 0.
 */
package com.bridevan.sdk;

/**
 * Role data the game submits; dataType tells the event (2 create role, 3 enter server, 4 level up).
 */
public class UserExtraData {
	/**
	 * A bare int: values outside the event codes named above are stored as given, not rejected.
	 */
	private int dataType;
	private String roleID;
	private String roleName;
	/**
	 * Level and VIP level are kept as text, while serverID and moneyNum are whole numbers.
	 */
	private String roleLevel;
	private int serverID;
	private String serverName;
	private int moneyNum;
	private String vipLv;
	private String unionName;
	private long createTime;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getVipLv() {
		return vipLv;
	}

	public void setVipLv(String vipLv) {
		this.vipLv = vipLv;
	}

	public String getUnionName() {
		return unionName;
	}

	public void setUnionName(String unionName) {
		this.unionName = unionName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
