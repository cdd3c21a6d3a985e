/*
 * Declares a callback that receives a finished task's result code, request code and Intent.
 */
package com.example.libraryApp;

import android.content.Intent;

public interface Callbacks {
    void onTaskFinished(int resultCode, int requestCode, Intent data);
}
