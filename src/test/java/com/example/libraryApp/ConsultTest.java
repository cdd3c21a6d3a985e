/*
 * Opens the consultation chat from drawer row 7 and exchanges messages through the server's chat
 * table. A guest must give an e-mail first; a reader signed in through signIn chats under id 17.
 * The chat list appears only after that and keeps refreshing from the server. It keeps its rows
 * when a refresh gets no answer, and destroying the controller ends each test.
 */
package com.example.libraryApp;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.libraryApp.Consult.ChatItem;
import com.example.libraryApp.Consult.ConsultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsultTest extends AppTest {

    private ActivityController<ConsultActivity> openConsult() {
        MainActivity main = startApp().get();
        // Row 7 starts ConsultActivity with a plain startActivity, so the intent is read with
        // getNextStartedActivity.
        clickDrawerRow(main, 7);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConsultActivity.class, intent).setup();
    }

    private static void send(ConsultActivity consult, String message) {
        ((EditText) consult.findViewById(R.id.chatEditText)).setText(message);
        consult.findViewById(R.id.chatSendImageButton).performClick();
    }

    private static ChatItem last(ListView chat) {
        // The newest message is the adapter's last item.
        return (ChatItem) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1);
    }

    @Test
    public void guestGivesAnEmailThenChats() throws Exception {
        ActivityController<ConsultActivity> controller = openConsult();
        ConsultActivity consult = controller.get();
        // A guest first sees the e-mail form. The chat list is not in the layout until an e-mail
        // is accepted.
        assertNull(consult.findViewById(R.id.chatListView));
        consult.findViewById(R.id.consultButton).performClick();
        // An empty e-mail field shows no_email and keeps the form.
        assertEquals(consult.getString(R.string.no_email), ShadowToast.getTextOfLatestToast());
        assertNull(consult.findViewById(R.id.chatListView));

        ((EditText) consult.findViewById(R.id.emailEditText)).setText("ivanov@mail.example");
        consult.findViewById(R.id.consultButton).performClick();
        waitFor(() -> consult.findViewById(R.id.chatListView) != null);
        // The accepted e-mail is stored under "Email", and the chat list replaces the form.
        assertEquals("ivanov@mail.example", preferences().getString("Email", ""));
        ListView chat = (ListView) consult.findViewById(R.id.chatListView);
        // The server's chat table starts with two messages, one from each side, shown with the "Я"
        // and "Библиотекарь" labels.
        waitFor(() -> chat.getAdapter().getCount() == 2);
        layout(chat);
        List<String> shown = texts(chat);
        assertTrue(shown.containsAll(List.of("Я", "Библиотекарь", "Да, на абонементе есть три её романа.")));

        send(consult, "Когда открыт зал?");
        waitFor(() -> chat.getAdapter().getCount() == 3);
        assertEquals("Когда открыт зал?", last(chat).getText());
        // Type 0 marks a message sent by the user.
        assertEquals(0, last(chat).getType());
        // The message date has the dd.MM.yyyy HH:mm:ss form.
        assertTrue(last(chat).getDate().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Когда открыт зал?", server.table("chat").get(2)[4]);

        // The &, + and % signs must reach the server's table unchanged, so the request encodes
        // them.
        send(consult, "Чай & кофе + 100%");
        waitFor(() -> chat.getAdapter().getCount() == 4);
        assertEquals("Чай & кофе + 100%", server.table("chat").get(3)[4]);

        // A refresh that gets no answer keeps the chat shown.
        String api = System.getProperty("library.api");
        // Port 1 on the loopback address is not expected to answer, so every refresh during these
        // six seconds (24 × 250 ms) fails. The old address is put back after.
        System.setProperty("library.api", "http://127.0.0.1:1/v1/");
        for (int i = 0; i < 24; i++) {
            Thread.sleep(250);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        System.setProperty("library.api", api);
        assertEquals(4, chat.getAdapter().getCount());
        controller.destroy();
    }

    @Test
    public void signedInReaderChatsUnderHisIdAndSendsAStatistic() throws Exception {
        signIn();
        // A reader message for id 17 that carries only a time. The shown date must still end with
        // that time.
        server.table("chat").add(new String[]{"17", "1", "0", "00:30:00", "Доброй ночи"});
        ActivityController<ConsultActivity> controller = openConsult();
        ConsultActivity consult = controller.get();
        ListView chat = (ListView) consult.findViewById(R.id.chatListView);
        waitFor(() -> chat.getAdapter().getCount() == 1);
        assertTrue(last(chat).getDate().endsWith(" 00:30:00"));
        send(consult, "Продлите книгу, пожалуйста");
        // The sent message is the fourth chat row, stored under the reader's id 17.
        waitFor(() -> server.table("chat").size() == 4);
        assertEquals("17", server.table("chat").get(3)[0]);
        // Opening the chat as a signed-in reader also sends a "consult" statistic with the
        // reader's id.
        waitFor(() -> server.statistics.stream().anyMatch(s -> s[0].equals("17") && s[1].equals("consult")));
        controller.destroy();
    }
}
