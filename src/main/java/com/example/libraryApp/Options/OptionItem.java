/*
 * Holds a pair of resource ids for one option row: an image and a title.
 */
package com.example.libraryApp.Options;

public class OptionItem {
    int image;
    int title;

public OptionItem(int pic, int oTitle){
    image=pic;
    title=oTitle;
}

    public int getImage() {
        return image;
    }

    public int getTitle() {
        return title;
    }
}
