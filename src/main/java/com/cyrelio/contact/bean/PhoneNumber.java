package com.cyrelio.contact.bean;

public class PhoneNumber {

	// 联系人id
	private int phoneID;
	// 电话号码
	private String phoneNO;
	// 电话类型 0：未知 1：手机 2：座机 3：分机
	private int phoneType;

	public int getPhoneID() {
		return phoneID;
	}

	public void setPhoneID(int phoneID) {
		this.phoneID = phoneID;
	}

	public String getPhoneNO() {
		return phoneNO;
	}

	public void setPhoneNO(String phoneNO) {
		this.phoneNO = phoneNO;
	}

	public int getPhoneType() {
		return phoneType;
	}

	/**
	 * Only 0 to 3 have a defined meaning, but any int is stored.
	 */
	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

}
