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
		assertEquals(3, drawer.getCheckedItemPosition());
	}

	@Test
	public void conversationScreenOpensForTheSelectedMessage() {
		Phone.setUp(true);
		Phone.sms("inbox", "BANK", 5, "statement");
		SessionState.selectedMessage = new SmsMessage();
		SessionState.selectedMessage.address = "BANK";
		IndividualInboxAct screen = Robolectric.buildActivity(IndividualInboxAct.class).setup().get();
		assertEquals("BANK", ((TextView) screen.findViewById(R.id.usernameTV)).getText());
	}
}
