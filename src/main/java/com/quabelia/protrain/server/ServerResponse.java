package com.quabelia.protrain.server;

/**
 * Result of a ServerAPI call: whether the server answered 200, its reply text, or the error text.
 */
public class ServerResponse {

	private boolean success;
	/**
	 * Both strings stay null until the caller sets them.
	 */
	private String errorMessage;
	private String responseString;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}
