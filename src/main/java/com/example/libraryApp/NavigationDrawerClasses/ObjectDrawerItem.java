/*
 * Describes one navigation drawer row for DrawerItemCustomAdapter, which shows a profile header
 * when isProfile is true, and otherwise an icon and name, plus a message-count badge when
 * isMessage is true.
 */
package com.example.libraryApp.NavigationDrawerClasses;

public class ObjectDrawerItem {

	public String name;
	public int icon;
	public boolean isProfile;
	public boolean isMessage;
	public String messageCount;
	public String personName;
	public String subtitlePerson;

	public ObjectDrawerItem(int icon, String name) {
		this.icon = icon;
		this.name = name;
		this.isMessage=false;
	}

	/**
	 * Delegates to the two-argument constructor, so icon is 0 and name is null; the adapter reads
	 * neither of them for profile rows.
	 */
	public ObjectDrawerItem(boolean isProfile, String personName, String subtitlePerson) {
		this(0,null);
		this.isProfile=isProfile;
		this.personName=personName;
		this.subtitlePerson=subtitlePerson;
	}

	/**
	 * isProfile stays false here, so the item always shows as a regular row; messageCount is read
	 * only when isMessage is true.
	 */
	public ObjectDrawerItem(int icon, String name, boolean isMessage, String messageCount){
		this.icon=icon;
		this.name=name;
		this.isMessage=isMessage;
		this.messageCount=messageCount;
	}

	public String getName()
	{
		return name;
	}
	public int getIcon()
	{
		return icon;
	}
	public boolean isProfile()
	{
		return isProfile;
	}
	public boolean isMessage(){
		return isMessage;
	}
	public String getMessageCount(){
		return this.messageCount;
	}
	public void setMessageCount(String messageCount){
		this.messageCount=messageCount;
	}
	public String getPersonName()
	{
		return personName;
	}
	public void setPersonName(String personName)
	{
		this.personName=personName;
	}
	public String getSubtitlePerson(){return subtitlePerson;}
	public void setSubtitlePerson(String subtitlePerson)
	{
		this.subtitlePerson=subtitlePerson;
	}
}
