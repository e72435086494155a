package com.cyrelio.contact.bean;

import java.io.Serializable;

/**
 * @Description：号码信息
 * 
 */
public class ContactsPhoneInfo implements Serializable {

	// 号码ID
	private int phoneID;
	// 号码
	private String phoneNumber;
	// 号码类型
	private String phoneType;

	public int getPhoneID() {
		return phoneID;
	}

	public void setPhoneID(int phoneID) {
		this.phoneID = phoneID;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * The type is a String here, while PhoneNumber uses int codes, so convert when copying between
	 * them.
	 */
	public String getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

}
