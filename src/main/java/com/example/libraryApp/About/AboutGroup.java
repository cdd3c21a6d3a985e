/*
 * Holds one section of the About list: a type code that selects its icon and row layout, a header
 * text, and its child items.
 */
package com.example.libraryApp.About;

import java.util.ArrayList;

public class AboutGroup {
    int type;
    ArrayList<AboutItem> items;
    String header;

    /**
     * Items stay null until setItems is called.
     */
    public AboutGroup(int type, String header){
        this.type = type;
        this.header = header;
    }

    public int getType(){
        return type;
    }
    public ArrayList<AboutItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AboutItem> items) {
        this.items = items;
    }

    public AboutItem getItem(int position){
        return items.get(position);
    }

    public String getHeader() {
        return header;
    }
}
