/*
 * Checks how the app's answer parsers turn server replies into objects, and what each one returns
 * when the reply is an error, empty or cut short. Depending on the parser, that is null, an empty
 * list, false, "0" or a ReaderItem whose isNull is true. Every input is built inline. Loan dates
 * are computed relative to today, so the due-date rule holds on any day the suite runs. The CARD
 * record feeds both reader tests, and one of them round-trips it through the preferences that
 * AppTest supplies.
 */
package com.example.libraryApp;

import com.example.libraryApp.BookSearch.AvailableActions.ParseHoldRecord;
import com.example.libraryApp.BookSearch.BookItem;
import com.example.libraryApp.BookSearch.Iddb.ParseLogonXML;
import com.example.libraryApp.BookSearch.ParseFindViewXML;
import com.example.libraryApp.Consult.ChatFeed;
import com.example.libraryApp.News.NewsFeed;
import com.example.libraryApp.News.NewsItem;
import com.example.libraryApp.Notifications.NotificationsFeed;
import com.example.libraryApp.UserInfo.ReaderItem;
import com.example.libraryApp.UserInfo.UserBook.ParseInfoAboutXML;
import com.example.libraryApp.UserInfo.UserBook.UserBook;
import com.example.libraryApp.UserInfo.UserFeed;
import com.example.libraryApp.UserInfo.UserInfo;
import com.example.libraryApp.UserInfo.UserVisit.ParseListVisitorsXML;
import com.example.libraryApp.UserInfo.UserVisit.UserVisit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules and failure answers of the parsers the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {
    /**
     * One reader card in the XML shape getReaderFeed reads. Its code, names, type and expiry are
     * the values later assertions expect back, and once Java unescapes the string the ticket holds
     * single backslashes.
     */
    private static final String CARD = "<response><reader id=\"1001\" code=\"0001001\" ticket=\"RU\\KEMEROVO\\USER\\1001\""
            + " lastName=\"Иванов\" firstName=\"Иван\" surName=\"Иванович\" type=\"Студент\" expiry=\"31.12.2030\"/></response>";

    @Test
    public void readerAnswersThatFailGiveNoReader() {
        UserFeed feed = new UserFeed();
        // Both an error code other than 0 and an empty answer make parseAuthJSON return null
        // rather than an object.
        assertNull(feed.parseAuthJSON("{\"response\":{\"error\":\"1\"}}"));
        assertNull(feed.parseAuthJSON(""));
        // getReaderFeed, by contrast, returns a ReaderItem even on failure and even when the
        // account passed in is null, so callers must test isNull instead of testing for null.
        assertTrue(feed.getReaderFeed("<response><error>Читатель не найден</error></response>", new ReaderItem()).isNull());
        assertTrue(feed.getReaderFeed("", null).isNull());
        // A failed registration gives null, and an unreadable answer to setting the ticket reports
        // false.
        assertNull(feed.parseRegisterReaderJSON(new ReaderItem(), "{\"response\":{\"error\":\"1\"}}"));
        assertFalse(feed.parseSetUserTicketJSON(""));
    }

    @Test
    public void accountWithoutReaderHasNoCodeAndItsCardJoinsTheAccount() {
        UserFeed feed = new UserFeed();
        ReaderItem account = feed.parseAuthJSON("{\"response\":{\"error\":\"0\",\"user\":{\"id\":\"19\",\"login\":\"sidorov\",\"name\":\"Сидоров\"}}}");
        // The auth answer carries an id, a login and a name but no reader code, so the reader
        // fields stay null.
        assertNull(account.getReaderCode());
        assertNull(account.getReaderFirstName());
        assertEquals("Сидоров", account.getReaderName());
        // isNull is true even though id, login and name are set, so it follows the reader card,
        // not the account.
        assertTrue(account.isNull());

        // The remember flag is set before the merge, to show that getReaderFeed keeps it from the
        // account passed in.
        account.setRememberMe(true);
        ReaderItem reader = feed.getReaderFeed(CARD, account);
        assertFalse(reader.isNull());
        // The result joins account fields (id 19, login, remember flag) with card fields (code,
        // first name, type). The expiry is a date and is formatted back to dd.MM.yyyy for
        // comparison.
        assertEquals("19 sidorov true 0001001 Иван Студент 31.12.2030", reader.getReaderKemrslId() + " " + reader.getReaderLogin()
                + " " + reader.rememberMe + " " + reader.getReaderCode() + " " + reader.getReaderFirstName() + " "
                + reader.getReaderType() + " " + new SimpleDateFormat("dd.MM.yyyy").format(reader.getExpiryDate()));
    }

    @Test
    public void storedReaderKeepsItsExpiryDate() {
        UserInfo info = new UserInfo();
        ReaderItem reader = new UserFeed().getReaderFeed(CARD, new ReaderItem());
        // After saveUser, getUser must rebuild an equal expiry date, and getExpiryDate must give
        // it as the dd.MM.yyyy text.
        info.saveUser(AppTest.preferences(), reader, true);
        assertEquals(reader.getExpiryDate(), info.getUser(AppTest.preferences()).getExpiryDate());
        assertEquals("31.12.2030", info.getExpiryDate(AppTest.preferences()));
    }

    /**
     * Gives a date that lies offset days from today as dd.MM.yyyy text, for example yesterday for
     * -1. Calendar.add carries the count across month and year ends.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
    }

    @Test
    public void loansPastTheirReturnDateAreDebts() {
        List<UserBook> books = new ParseInfoAboutXML().getInfoAboutFeedItems("<response>"
                + "<book title=\"A\" barcode=\"1\" returnDate=\"" + day(-1) + "\" place=\"p\" issueDate=\"" + day(-20) + "\"/>"
                + "<book title=\"B\" barcode=\"2\" returnDate=\"" + day(0) + "\" place=\"p\" issueDate=\"" + day(-20) + "\"/></response>");
        // Book A fell due yesterday and is a debt. Book B falls due today and is not, so a loan
        // becomes a debt only once its return day has passed.
        assertTrue(books.get(0).isDebt());
        assertFalse(books.get(1).isDebt());
        assertEquals(day(0), books.get(1).getUserBookExpiryDate());
        // An empty answer gives an empty list, not null.
        assertTrue(new ParseInfoAboutXML().getInfoAboutFeedItems("").isEmpty());
    }

    @Test
    public void visitsSortNewestFirst() {
        // Times are yyyyMMddHHmmss. For example, 20261203090000 reads back as date 03.12.2026 and
        // time 09:00:00.
        ArrayList<UserVisit> visits = new ParseListVisitorsXML().getListVisitorsFeedItems("<response>"
                + "<visit place=\"Вход\" time=\"20261201101500\" action=\"ВХОД\"/>"
                + "<visit place=\"Вход\" time=\"20261203090000\" action=\"ВЫХОД\"/>"
                + "<visit place=\"Зал\" time=\"20261201120000\" action=\"ПРОХОД\"/></response>");
        // UserVisit sorts newest first: the 3 December exit, then the 1 December 12:00 passage,
        // then the 10:15 entry.
        Collections.sort(visits);
        assertEquals("03.12.2026 09:00:00", visits.get(0).getDate() + " " + visits.get(0).getTime());
        assertEquals("ПРОХОД", visits.get(1).getAction());
        assertEquals("ВХОД", visits.get(2).getAction());
        // A response whose root element is never closed gives an empty list.
        assertTrue(new ParseListVisitorsXML().getListVisitorsFeedItems("<response><error/>").isEmpty());
    }

    @Test
    public void searchAnswersReadTheirRecordsOrNothing() {
        ParseFindViewXML parser = new ParseFindViewXML();
        // The size comes back as text: "0" both when the size attribute is absent and when the
        // input is empty.
        assertEquals("0", parser.getSizeFindViewXML("<response/>"));
        assertEquals("0", parser.getSizeFindViewXML(""));
        assertTrue(parser.getParseFindViewXML("").isEmpty());
        assertTrue(new ParseLogonXML().getParseLogonXML("<response><error>нет</error></response>").isEmpty());
        // The record's exemplars are collected in document order even though a link element sits
        // between them, and the link is reached by index.
        BookItem book = parser.getParseFindViewXML("<response size=\"7\"><record iddb=\"2\" id=\"5\"><definition>D</definition>"
                + "<exemplar>E1</exemplar><link>L</link><exemplar>E2</exemplar></record></response>").get(0);
        assertEquals("2 5 D [E1, E2] L", book.getSourceIddb() + " " + book.getBookId() + " " + book.getBookDefenition()
                + " " + book.getExemplars() + " " + book.getLink(0));
    }

    @Test
    public void longBodiesAreCutAtTheFirstSpaceOrPeriodPastTwoHundred() {
        // A string of 200 Cyrillic а letters, made by replacing the NUL characters of a new
        // 200-character array.
        String head = new String(new char[200]).replace('\0', 'а');
        // The first break after the 200 letters is a space: the cut drops the space and everything
        // after it, leaving the head plus "бв".
        assertEquals(head + "бв", new NewsItem("t", head + "бв гд.", "d").getShortBody());
        // Here a period comes before the space, and the cut keeps the period.
        assertEquals(head + "б.", new NewsItem("t", head + "б. в", "d").getShortBody());
        // A body of 199 letters has no short body at all, and neither does a long body with no
        // space or period after the head.
        assertNull(new NewsItem("t", head.substring(1), "d").getShortBody());
        assertNull(new NewsItem("t", head + "бвг", "d").getShortBody());
    }

    @Test
    public void unreadableFeedsGiveNoListOrAnEmptyOne() {
        // Most feeds give null for an empty answer, but the events parser gives an empty list.
        assertNull(new NewsFeed().parseNewsWithPicJSON(""));
        assertNull(new NewsFeed().parseBookNewsJSON(""));
        assertTrue(new NotificationsFeed().parseEventJSON("").isEmpty());
        assertNull(new ChatFeed().parseChatJSON(""));
        assertNull(new ParseHoldRecord().getParseHoldRecordXML(""));
        assertNull(new ParseHoldRecord().getDepartmentsFeed("<error>\n<message><text>Нет</text></message></error>"));
        assertNull(new ChatFeed().parseMessageJSON("{\"response\":{\"error\":\"1\"}}"));
    }

    @Test
    public void messagesAreEscapedForTheirJSON() {
        // Double quote, newline, backslash and apostrophe each gain a leading backslash, so a\"b,
        // newline, c\\d, ' becomes the escaped text shown. null becomes the empty string.
        assertEquals("a\\\"b\\nc\\\\d\\'", ChatFeed.replaceInString("a\"b\nc\\d'"));
        assertEquals("", ChatFeed.replaceInString(null));
    }
}
