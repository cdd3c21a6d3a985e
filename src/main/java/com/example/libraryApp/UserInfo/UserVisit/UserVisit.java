/*
 * Holds one visit as four display strings and orders visits newest first. Ordering parses the
 * stored date and time back into a Date on every comparison.
 */
package com.example.libraryApp.UserInfo.UserVisit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One visit: where, the date (dd.MM.yyyy), the time (HH:mm:ss) and the action (ВХОД, ПРОХОД,
 * ВЫХОД). Sorting puts the newest first.
 */
public class UserVisit implements Comparable<UserVisit> {
    private String place;
    private String date;
    private String time;
    private String action;

    public UserVisit(String place, String date, String time, String action) {
        this.place = place;
        this.date = date;
        this.time = time;
        this.action = action;
    }

    public String getPlace() {
        return place;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAction() {
        return action;
    }

    /**
     * Joins the date and time with a space to match the pattern. Text that does not parse becomes
     * the epoch, so such visits sort after all dated ones.
     */
    private Date moment() {
        try {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(date + " " + time);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    @Override
    public int compareTo(UserVisit other) {
        // Comparing the other visit's moment to this one reverses the natural order, so a later
        // visit sorts before an earlier one.
        return other.moment().compareTo(moment());
    }
}
