package com.example.libraryApp.BookSearch.Iddb;

import java.io.Serializable;

/**
 * A database of the catalogue: its title and its number (iddb), which searches are sent to.
 */
public class IddbItem implements Serializable {
    private String title;
    private String number;

    public IddbItem(String title, String number) {
        this.title = title;
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }
}
