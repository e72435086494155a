package com.cyrelio.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @Description：通讯录信息
 * 
 */
public class ContactsInfo implements Parcelable {

	// 联系人id
	private String contactID;
	// 联系人姓名
	private String displayName;
	// 联系人电话号码列表
	private ArrayList<ContactsPhoneInfo> phoneList;
	// 首字母
	private String letter;
	// 简拼
	private String jianpin;
	// 全拼
	private String fullpin;
	// 归属地
	private String phoneLocation;

	public String getContactID() {
		return contactID;
	}

	public String getPhoneLocation() {
		return phoneLocation;
	}

	public void setPhoneLocation(String phoneLocation) {
		this.phoneLocation = phoneLocation;
	}

	/**
	 * Returns the internal list, not a copy, so changes to it change this contact.
	 */
	public ArrayList<ContactsPhoneInfo> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(ArrayList<ContactsPhoneInfo> phoneList) {
		this.phoneList = phoneList;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getFullpin() {
		return fullpin;
	}

	public void setFullpin(String fullpin) {
		this.fullpin = fullpin;
	}

	public String getJianpin() {
		return jianpin;
	}

	public void setJianpin(String jianpin) {
		this.jianpin = jianpin;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in this order: contactID, displayName, letter, phoneList, jianpin,
		// fullpin, phoneLocation. createFromParcel must read them in the same order.
		dest.writeString(contactID);
		dest.writeString(displayName);
		dest.writeString(letter);
		// 与 createFromParcel 中的 readArrayList 对应
		dest.writeList(phoneList);
		dest.writeString(jianpin);
		dest.writeString(fullpin);
		dest.writeString(phoneLocation);
	}

	public static final Creator<ContactsInfo> CREATOR = new Creator<ContactsInfo>() {
		@Override
		public ContactsInfo createFromParcel(Parcel source) {
			// Reads the fields in exactly the order writeToParcel writes them. Any mismatch shifts
			// every value that follows.
			ContactsInfo bean = new ContactsInfo();
			bean.contactID = source.readString();
			bean.displayName = source.readString();
			bean.letter = source.readString();
			// The class loader lets list elements be recreated. A null list is written as null and
			// comes back as null.
			bean.phoneList = source.readArrayList(ContactsPhoneInfo.class
					.getClassLoader());
			bean.jianpin = source.readString();
			bean.fullpin = source.readString();
			bean.phoneLocation = source.readString();
			return bean;
		}

		@Override
		public ContactsInfo[] newArray(int size) {
			return new ContactsInfo[size];
		}
	};
}
