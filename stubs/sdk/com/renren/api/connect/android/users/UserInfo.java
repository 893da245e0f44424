// Stand-in for the Renren Connect SDK (com.renren.api.connect.android), written for this project: only what the app calls.
package com.renren.api.connect.android.users;

public class UserInfo {
	long uid;
	String name;

	public UserInfo(long uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}
}
