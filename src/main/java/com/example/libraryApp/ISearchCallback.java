/*
 * Declares a callback that receives a search's result count.
 */
package com.example.libraryApp;

public interface ISearchCallback {
    void run(Integer resultCount);
}
