/*
 * Exercises MessageActivity against the stub: paging of the first tab's ready messages, the clicks
 * that open the composer, the received and sent tabs, logout, and
 * MessageListFragment.parseMessages on its own. Each test logs in with its own phone number.
 */
package com.welroto.onelasttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welroto.onelasttime.model.Contact;
import com.welroto.onelasttime.util.ApiUrls;
import com.welroto.onelasttime.util.HttpRequest;
import com.welroto.onelasttime.util.UserPrefs;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageActivityTest extends AppTest {

    /**
     * The ready-messages list belongs to the pager adapter's first page; the fragment's listView
     * field is read directly.
     */
    private static ListView readyList(MessageActivity activity) {
        return ((MessageListFragment) activity.pagerAdapter.getItem(0)).listView;
    }

    @Test
    public void readyMessagesPageInFifteens() {
        MessageActivity activity = launch("9100000001");
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        ListView list = readyList(activity);
        // Launching delivers the first page of 15 entries, and the activity shows three tabs.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("Thank you for everything you taught me.", ((Contact) list.getAdapter().getItem(0)).getName());

        // Selecting row 14 brings the last row on screen, so the scroll listener asks for the next
        // page; a count of 20 afterwards means that page held five entries.
        list.setSelection(14);
        answer();
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("I never stopped caring about you.", ((Contact) list.getAdapter().getItem(19)).getName());

        // The pager rebuilds the tab's view: it starts again from the first page, once.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        answer();
        assertEquals(15, readyList(activity).getAdapter().getCount());
    }

    @Test
    public void readyMessageAndFabOpenComposer() {
        MessageActivity activity = launch("9100000002");
        ListView list = readyList(activity);
        // Clicking the third row, at position 2, passes id 3 and that message's text to the
        // composer.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("id", -1));
        assertEquals("You were right, and I should have said so long ago.", intent.getStringExtra("text"));

        // The intent started by the floating button, replayed into a new composer, leaves the
        // message field empty.
        activity.findViewById(R.id.fabsend).performClick();
        SendMessageActivity composer = Robolectric.buildActivity(SendMessageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("", ((TextView) composer.findViewById(R.id.editMessage)).getText().toString());
    }

    @Test
    public void receivedAndSentTabsListStubMessages() throws Exception {
        // Seeds the stub directly over HTTP: Jon logs in as 9100000004, then one message is sent
        // to 9100000003 and one is sent from it, before that number is launched.
        new HttpRequest(ApiUrls.loginUrl).post("{\"name\":\"Jon\",\"phone\":\"9100000004\"}");
        new HttpRequest(ApiUrls.sendMessageUrl).post("{\"text\":\"To you\",\"sender\":\"9100000004\",\"reciever\":\"9100000003\",\"id\":-1}");
        new HttpRequest(ApiUrls.sendMessageUrl).post("{\"text\":\"From me\",\"sender\":\"9100000003\",\"reciever\":\"9100000005\",\"id\":-1}");
        MessageActivity activity = launch("9100000003");
        assertRow(((InboxFragment) activity.pagerAdapter.getItem(1)).listView, "To you", "Jon", "(9100000004)");

        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // After the third tab is selected, answer() runs its list request before the row is read.
        answer();
        // 9100000005 never went through the login URL, so the sent row shows an empty name;
        // numbers are shown in parentheses.
        assertRow(((OutboxFragment) activity.pagerAdapter.getItem(2)).listView, "From me", "", "(9100000005)");
    }

    private static void assertRow(ListView list, String text, String name, String number) {
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, apart from whatever the ListView has
        // laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(text, ((TextView) row.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.senderName)).getText().toString());
        assertEquals(number, ((TextView) row.findViewById(R.id.senderNumber)).getText().toString());
        // The time is shown as a relative age, so only the word "ago" is checked rather than an
        // exact value.
        assertTrue(((TextView) row.findViewById(R.id.timeStamp)).getText().toString().contains("ago"));
    }

    @Test
    public void logoutClearsLoginAndOpensLogin() {
        MessageActivity activity = launch("9100000006");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_logout));
        assertFalse(new UserPrefs(activity).isLoggedIn());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void parseMessagesAdvancesOffsetOnlyOnStatus200() {
        // A fragment with no activity is enough here, because parseMessages works only on the JSON
        // text.
        MessageListFragment fragment = new MessageListFragment();
        ArrayList page = fragment.parseMessages("{\"status\":200,\"data\":[{\"id\":4,\"text\":\"Hi\"}]}");
        // The offset is 15 after a status-200 reply that held one item, so it does not follow the
        // item count; a status-500 reply returns an empty list and leaves the offset unchanged.
        assertEquals(15, fragment.offset);
        assertEquals(4, ((Contact) page.get(0)).getContactId());
        assertEquals("Hi", ((Contact) page.get(0)).getName());
        assertTrue(fragment.parseMessages("{\"status\":500,\"data\":[{\"id\":5,\"text\":\"No\"}]}").isEmpty());
        assertEquals(15, fragment.offset);
    }
}
