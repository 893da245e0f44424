// Stand-in for the Renren Connect SDK (com.renren.api.connect.android), written for this project: only what the app calls.
package com.renren.api.connect.android.status;

public class StatusSetRequestParam {
	String status;

	public StatusSetRequestParam(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
