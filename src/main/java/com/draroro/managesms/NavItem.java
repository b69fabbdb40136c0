/*
 * Holds one navigation entry's title and icon resource id, read by the drawer adapter.
 */
package com.draroro.managesms;

public class NavItem {
	
	private String title;
    public int iconRes;
    private String defaultTitle = "0";
    private boolean checked = false;
    public NavItem() {
    }
 
    public NavItem(String title , int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
 
    public String getTitle() {
        return this.title;
    }
 
	public int getIconRes() {
		return iconRes;
	}

}
