/*
 * A plain holder pairing a sender address with its message count.
 */
package com.draroro.managesms;

public class SenderSummary {
	public String address;
	public int smsCount;
}
