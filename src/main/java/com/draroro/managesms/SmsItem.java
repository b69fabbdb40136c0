/*
 * Plain holder for one SMS row's address, body, thread id and date strings.
 */
package com.draroro.managesms;

public class SmsItem {
    public String address;
    public String body;
    public String threadId;
    public String date;
}
