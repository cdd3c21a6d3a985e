/*
 * Holds one profile list row: an icon resource id, subhead and body text, and whether the edit
 * button shows. ListViewArrayAdapter reads editable directly and the other values through getters.
 */
package com.example.libraryApp.UserInfo;

public class ObjectTwoLineListItem {

	public String subhead;
	public String body;
	public int icon;
	public boolean editable = false;
	
	public ObjectTwoLineListItem(int icon, String subhead, String body, boolean editable) {
		this.icon = icon;
		this.subhead = subhead;
		this.body = body;
		this.editable = editable;
	}
	
	public String getBody() {
		return body;
	}
	
	public int getIcon() {
		return icon;
	}
	
	public String getSubhead() {
		return subhead;
	}
	
}
