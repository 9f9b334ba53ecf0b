package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's transmitted message (the push service can't be had here).
 */
public class GTTransmitMessage {

	private final byte[] payload;

	public GTTransmitMessage(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
