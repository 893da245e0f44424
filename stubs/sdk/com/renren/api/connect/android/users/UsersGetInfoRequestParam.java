// Stand-in for the Renren Connect SDK (com.renren.api.connect.android), written for this project: only what the app calls.
package com.renren.api.connect.android.users;

public class UsersGetInfoRequestParam {
	String[] uids;

	/** uids null means the signed-in user. */
	public UsersGetInfoRequestParam(String[] uids) {
		this.uids = uids;
	}

	public String[] getUids() {
		return uids;
	}
}
