/*
 * Holds one notification's text, display date, numeric id and a read flag that the three-argument
 * constructor sets to false.
 */
package com.example.libraryApp.Notifications;

public class NotificationItem {

    private Boolean read;
    String note, noteDate;
    int id;

    public NotificationItem() { }

    public NotificationItem(String body, String date, int id) {
        this.id = id;
        note = body;
        noteDate = date;
        read = false;
    }

    public String getNoteDate() {
        return noteDate;
    }

    public String getNote() {
        return note;
    }

    /**
     * Reports the read flag set by the constructor or by setRead.
     */
    public boolean isRunning() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getId() {
        return id;
    }

}
