/*
 * Robolectric tests of the app's first screens: the drawer activity opening on Statistics, the
 * conversation screen for the message held in SessionState, and the inbox fragment's list after
 * its view is rebuilt. Each test first resets the fake phone with Phone.setUp, then adds messages
 * and starts screens.
 */
package com.draroro.managesms;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void opensOnStatisticsWithTheSixDrawerItems() {
		Phone.setUp(true);
		HomeDrawerActivity activity = Phone.start();

		assertEquals("Statistics", activity.getActionBar().getTitle().toString());
		ListView drawer = activity.findViewById(R.id.listSlidermenu);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < drawer.getCount(); i++)
			titles.append(((NavItem) drawer.getItemAtPosition(i)).getTitle()).append(',');
		assertEquals("Backup,Restore,Delete SMS,Statistics,Search,Settings,", titles.toString());
		// Position 3 is Statistics in the order checked above (Backup 0, Restore 1, Delete SMS 2),
		// so the drawer marks the screen it opened on.
		assertEquals(3, drawer.getCheckedItemPosition());
	}

	@Test
	public void conversationScreenOpensForTheSelectedMessage() {
		Phone.setUp(true);
		Phone.sms("inbox", "BANK", 5, null);
		Phone.sms("inbox", "Alice", 3, "hi");
		// The screen reads its message from the static SessionState.selectedMessage, so the field
		// must be set before buildActivity runs.
		SessionState.selectedMessage = new SmsMessage();
		SessionState.selectedMessage.address = "BANK";
		SessionState.selectedMessage.threadId = "1";
		IndividualInboxAct screen = Robolectric.buildActivity(IndividualInboxAct.class).setup().get();
		assertEquals("BANK", ((TextView) screen.findViewById(R.id.usernameTV)).getText());
		// Only BANK's single message, whose body is null, is expected here; Alice's message under
		// another address must not add an entry.
		assertEquals(1, screen.conversations.size());
	}

	@Test
	public void inboxListShowsEachMessageOnceWhenItsViewIsMadeAgain() {
		Phone.setUp(true);
		Phone.sms("inbox", "BANK", 5, "statement");
		HomeDrawerActivity activity = Phone.start();
		InboxListFragment inbox = new InboxListFragment();
		activity.getFragmentManager().beginTransaction().replace(R.id.frame_container, inbox)
				.commitNow();
		// Detaching and re-attaching destroys and rebuilds the fragment's view, so its list is
		// filled again. A list that kept its old rows and added new ones would count 2 instead of
		// 1. Each commitNow applies its step at once.
		activity.getFragmentManager().beginTransaction().detach(inbox).commitNow();
		activity.getFragmentManager().beginTransaction().attach(inbox).commitNow();
		assertEquals(1, ((ListView) inbox.getView().findViewById(R.id.inboxListLV)).getAdapter()
				.getCount());
	}
}
