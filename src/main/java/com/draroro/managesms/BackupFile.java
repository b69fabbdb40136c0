/*
 * Holds a backup file with its display name and a selection flag. toString returns the name, and
 * getLastModifiedText formats the file's modification time with weekday, date and 12-hour clock.
 */
package com.draroro.managesms;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class BackupFile {
    
    public boolean selected = false;     
    public String name;
    public File file;
    
    public String getLastModifiedText() {       
        final Date lm = new Date(file.lastModified());
        final SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss a");
        
        return formatter.format(lm);
    }   
 
    @Override
    public String toString() {
        return name;
    }
   
}
