/*
 * Process-wide static state: the tapped message, a key string and a busy flag.
 */
package com.draroro.managesms;

public class SessionState {
	public static SmsMessage selectedMessage;
	public static String encodedKey="5r43554464655";
	public static boolean busy =false;
}
