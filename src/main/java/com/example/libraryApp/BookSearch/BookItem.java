/*
 * Serializable holder for one search result: a description, a database id, a book id, and two
 * growing lists of exemplar strings and link strings. The exemplar and link setters append rather
 * than replace, and the indexed getters throw for positions outside their list.
 */
package com.example.libraryApp.BookSearch;

import java.io.Serializable;
import java.util.ArrayList;

public class BookItem implements Serializable {
    String bookDefenition = null;
    ArrayList<String> exemplarList = new ArrayList<String>();
    ArrayList<String> linkList = new ArrayList<String>();
    String sourceIddb = null;
    String bookId = null;

    public BookItem() {

    }

    public void setExemplar(String exemplar) {
        exemplarList.add(exemplar);
    }

    public String getBookDefenition() { return bookDefenition; }

    public void setBookDefenition(String bookDefenition) { this.bookDefenition = bookDefenition; }

    public String getExemplar(int i) { return exemplarList.get(i); }

    /**
     * Returns the list held by the item, so changes made by the caller affect it. BookListAdapter
     * uses its size as the group's child count.
     */
    public ArrayList<String> getExemplars() { return  exemplarList; }

    public void setLink(String link) { linkList.add(link); }

    public String getLink(int i) {return linkList.get(i);}

    public int getLinkListSize() {return linkList.size();}

    public String getSourceIddb() { return sourceIddb; }

    public void setSourceIddb(String sourceIddb) { this.sourceIddb = sourceIddb; }

    public String getBookId() { return bookId; }

    public void setBookId(String bookId) { this.bookId = bookId; }
}
