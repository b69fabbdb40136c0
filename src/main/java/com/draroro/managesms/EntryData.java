/*
 * Plain holder for one entry's date, thread id, count, title and body.
 */
package com.draroro.managesms;

public class EntryData {
    public String date;
    public String threadId;
    public int count;
    public String title;
    public String body;
}
