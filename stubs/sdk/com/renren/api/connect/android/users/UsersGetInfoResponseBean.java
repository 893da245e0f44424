// Stand-in for the Renren Connect SDK (com.renren.api.connect.android), written for this project: only what the app calls.
package com.renren.api.connect.android.users;

import java.util.ArrayList;

/** What Renren.getUsersInfo returns. */
public class UsersGetInfoResponseBean {
	ArrayList<UserInfo> usersInfo;

	public UsersGetInfoResponseBean(ArrayList<UserInfo> usersInfo) {
		this.usersInfo = usersInfo;
	}

	public ArrayList<UserInfo> getUsersInfo() {
		return usersInfo;
	}
}
