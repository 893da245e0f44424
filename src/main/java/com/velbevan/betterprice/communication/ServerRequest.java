/*
 * Declares doRequest as the single entry point for starting a server request.
 */
package com.velbevan.betterprice.communication;

public interface ServerRequest {
	
	public void doRequest();
}
