package com.cyrelio.contact.bean;

public class PersonNameFlag {

	// 删除姓名中标记
	public String deleteNameFlag(String name){
		// Returns the text between the first and second '#': "A#Bob#C" gives "Bob", "A#" gives "".
		if(name.indexOf("#") != -1){
			String[] names = name.split("#", -1);
			return names[1];
		}
		return name;
	}
}
