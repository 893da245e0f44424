// Stand-in for the Renren Connect SDK (com.renren.api.connect.android), written for this project: only what the app calls.
package com.renren.api.connect.android.status;

public class StatusSetResponseBean {
	int result;

	public StatusSetResponseBean(int result) {
		this.result = result;
	}

	/** The answer's "result" (1 when the status was set). */
	public int getResult() {
		return result;
	}
}
