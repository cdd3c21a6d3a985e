/*
 * Collects the actions parsed from a hold answer, or a warning in their place, and turns each
 * action's method code into a display phrase for a selectable list.
 */
package com.example.libraryApp.BookSearch.AvailableActions;

import java.util.ArrayList;
import java.util.HashMap;

public class AvailableActionItem {
    ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
    String warning = null;
    HashMap<String, String> operations;

    public void setAction(ActionItem action) {
        actions.add(action);
    }
    public ActionItem getAction(int i) {
        return actions.get(i);
    }

    public HashMap<String, String> getOperations() {
        // Builds a fresh map on every call and stores it in the field, which
        // getActionNamesSequence then reads.
        operations = new HashMap<String, String>();
        operations.put("M001", "в читальном зале");
        operations.put("M002", "по городскому абонементу");
        operations.put("M003", "по служебному абонементу");
        operations.put("M004", "по межбиблиотечному абонементу и электронной доставке документов");
        operations.put("M005", "по ночному абонементу");
        operations.put("M006", "по ночному абонементу для иногородних");
        operations.put("M007", "как почетный читатель");

        return operations;
    }

    public CharSequence[] getActionNamesSequence() {
        // Called for its side effect of filling the field, which is otherwise still null on first
        // use.
        getOperations();
        CharSequence[] charSequence = new CharSequence[this.actions.size()];

        for(int i = 0; i < this.actions.size(); i++) {
            // A method code outside M001–M007 yields a null entry at that position.
            charSequence[i] = this.operations.get(this.actions.get(i).getCodeMethod());
        }
        return charSequence;
    }

    public String getWarning() {
        return this.warning;
    }
    public void setWarning(String warning) {
        this.warning = warning;
    }
}
