/*
 * Checks the help screen's two tabs of expandable lists and the about page's four groups. Each
 * check expands a group, lays out the views so rows exist, and then looks for a known text among
 * the visible text views.
 */
package com.example.libraryApp;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.example.libraryApp.Help.HelpTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpAboutTest extends AppTest {

    @Test
    public void helpShowsQuestionsWithAnswersAndNumberedInstructions() {
        MainActivity main = startApp().get();
        // Row 6 starts HelpTabActivity for a result, so its intent comes from
        // getNextStartedActivityForResult.
        clickDrawerRow(main, 6);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        HelpTabActivity help = Robolectric.buildActivity(HelpTabActivity.class, intent).setup().get();
        ExpandableListView faq = (ExpandableListView) help.findViewById(R.id.faqListView);
        assertEquals(10, faq.getExpandableListAdapter().getGroupCount());
        // Expanding the last of the ten questions must show its answer, the ans_consult text.
        faq.expandGroup(9);
        // The whole window is laid out because the lists sit inside a TabHost.
        layout(help.getWindow().getDecorView());
        assertTrue(texts(faq).contains(help.getString(R.string.ans_consult)));

        ((TabHost) help.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ExpandableListView instructions = (ExpandableListView) help.findViewById(R.id.instructionListView);
        assertEquals(5, instructions.getExpandableListAdapter().getGroupCount());
        instructions.expandGroup(0);
        layout(help.getWindow().getDecorView());
        List<String> steps = texts(instructions);
        // Instruction steps are numbered with "Шаг N." labels ahead of each step's text.
        assertTrue(steps.containsAll(List.of("Шаг 1.", help.getString(R.string.instr_auth_step1), "Шаг 2.")));
    }

    @Test
    public void aboutShowsFourGroupsThatExpandToTheirItems() {
        MainActivity main = startApp().get();
        // Row 8 shows the about list inside MainActivity itself, with no new activity started.
        clickDrawerRow(main, 8);
        ExpandableListView about = (ExpandableListView) main.findViewById(R.id.aboutListView);
        assertEquals(4, about.getExpandableListAdapter().getGroupCount());
        layout(about);
        // Collapsed, the first four visible texts are the group titles in order.
        assertEquals(List.of("Контакты", "Отделы", "Режим работы", "О приложении"), texts(about).subList(0, 4));
        String[] expected = {"Страна, 000000, г.Городок, ул. Садовая 1", "director@library.example", "10:00 - 20:00",
                "О мобильном приложении «Мобильная библиотека library.example»"};
        // Each group is expanded alone, checked for more than five texts and its known item, then
        // collapsed before the next.
        for (int group = 0; group < 4; group++) {
            about.expandGroup(group);
            layout(about);
            List<String> shown = texts(about);
            assertTrue(shown.size() > 5);
            assertTrue(expected[group], shown.contains(expected[group]));
            about.collapseGroup(group);
        }
        // The application's row reuses a row that the schedule group hid the e-mail of.
        about.expandGroup(3);
        layout(about);
        assertTrue(texts(about).contains("feedback@library.example"));
    }
}
