package com.example.libraryApp.BookSearch.AvailableActions;

/**
 * A department where the chosen action can be done: its catalogue code and its name.
 */
public class AvailableDepartmentItem {
    String code;
    String name;

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
