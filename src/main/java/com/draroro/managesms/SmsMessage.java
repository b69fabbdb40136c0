package com.draroro.managesms;

/**
 * Holds the fields read for one SMS message.
 */
public class SmsMessage {

	/**
	 * Record id.
	 */
	public String recordId;

	/**
	 * Conversation thread id.
	 */
	public String threadId;

	/**
	 * Sender address.
	 */
	public String address;

	/**
	 * Message date as stored by the SMS provider.
	 */
	public String date;

	/**
	 * Plain message body.
	 */
	public String body;
}
