/*
 * Holds one action parsed from a stage-1 hold answer: a name cut from its title, plus its action
 * and method codes.
 */
package com.example.libraryApp.BookSearch.AvailableActions;

public class ActionItem {
    String action = null;
    String codeAction = null;
    String codeMethod = null;

    public void setNameAction(String action) {
        // Drops the first nine characters and lowercases the rest; a title shorter than nine
        // characters throws here.
        this.action = action.substring(9,action.length()).toLowerCase();
    }
    public String getAction() {
        return this.action;
    }
    public String getCodeAction() {
        return this.codeAction;
    }
    public void setCodeAction(String codeAction) {
        this.codeAction = codeAction;
    }
    public String getCodeMethod() {
        return this.codeMethod;
    }
    public void setCodeMethod(String codeMethod) {
        this.codeMethod = codeMethod;
    }
}
