/*
 * Holds one book on a user's account as five display strings (title, barcode, expiry date, place,
 * timeDoc) plus a debt flag that starts false and changes only through setDebt. Both icon getters
 * return fixed drawable ids whatever the flag is. The caller reads isDebt and picks one of the two
 * icons.
 */
package com.example.libraryApp.UserInfo.UserBook;

import com.example.libraryApp.R;

public class UserBook {

    String userBookTitle;
    String userBookBarcode;
    String userBookExpiryDate;
    String userBookPlace;
    String timeDoc;
    /**
     * Set to false by the constructor, so a book counts as in debt only after setDebt(true) is
     * called.
     */
    boolean debt;

    public UserBook(String userBookTitle, String userBookBarcode, String userBookExpiryDate, String userBookPlace, String timeDoc) {
        this.userBookTitle = userBookTitle;
        this.userBookBarcode = userBookBarcode;
        this.userBookExpiryDate = userBookExpiryDate;
        this.userBookPlace = userBookPlace;
        this.timeDoc = timeDoc;
        this.debt=false;
    }

    public String getUserBookBarcode() {
        return userBookBarcode;
    }

    public String getUserBookExpiryDate() {
        return userBookExpiryDate;
    }

    public String getUserBookTitle() {
        return userBookTitle;
    }

    public String getTimeDoc() {
        return timeDoc;
    }

    public String getUserBookPlace() {
        return userBookPlace;
    }

    public boolean isDebt() {
        return debt;
    }

    public void setDebt(boolean debt) {
        this.debt = debt;
    }

    /**
     * Returns the same id whatever the debt flag is; the list adapter calls this only when isDebt
     * is false.
     */
    public int getUserBookColorBlue() {
        return R.drawable.ic_book_blue;
    }

    public int getUserBookColorRed() {
        return R.drawable.ic_book_red;
    }
}
