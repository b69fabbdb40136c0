/*
 * Runs the app once under Robolectric as a tool rather than a check. start fills the SMS and
 * contacts stores from the file named by the smsData property and launches HomeDrawerActivity
 * through Phone. It then lays the window out at 480 by 800 and prints the action bar title, the
 * drawer's item titles and the texts visible in the content frame. print walks the view tree and
 * hands each ListView row, built from the adapter, to printRow. The optional screenshot is drawn
 * from that same laid-out window.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draroro.managesms.HomeDrawerActivity;
import com.draroro.managesms.NavItem;
import com.draroro.managesms.Phone;
import com.draroro.managesms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;

/**
 * Starts the app as the phone's launcher would, with the SMS and contacts stand-ins filled from a
 * data file (-DsmsData) and the app's permissions granted, prints what its first screen shows
 * and, with -Dscreenshot=file.png, saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// Stores are registered and permissions granted before any line is inserted or the
		// activity starts, so the inserts below reach a provider.
		Phone.setUp(true);
		BufferedReader data = new BufferedReader(new FileReader(System.getProperty("smsData")));
		for (String line; (line = data.readLine()) != null;) {
			// The limit of 4 keeps commas inside a message body: "inbox,555,5,a,b" gives box
			// inbox, address 555, 5 and body "a,b".
			String[] field = line.split(",", 4);
			// A line is either contact,number,name or box,address,minutesAgo,body; lines starting
			// with # and message lines without four fields are skipped. The minutes are multiplied
			// by 60 because Phone.sms takes seconds, so 5 means 300 seconds before now.
			if (field[0].equals("contact"))
				Phone.contact(field[1], field[2]);
			else if (!line.startsWith("#") && field.length == 4)
				Phone.sms(field[0], field[1], Long.parseLong(field[2]) * 60, field[3]);
		}
		data.close();

		HomeDrawerActivity activity = Phone.start();
		View screen = activity.getWindow().getDecorView();
		// Exact specs fix the window at 480 by 800 whatever the emulated display; the bitmap below
		// uses the same size, so the picture matches this layout.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);

		System.out.println("Title: " + activity.getActionBar().getTitle());
		// The drawer's entries are its adapter's NavItem objects, read by position whether the
		// drawer is open or not.
		ListView drawer = activity.findViewById(R.id.listSlidermenu);
		StringBuilder items = new StringBuilder("Drawer:");
		for (int i = 0; i < drawer.getCount(); i++)
			items.append(" [").append(((NavItem) drawer.getItemAtPosition(i)).getTitle()).append(']');
		System.out.println(items);
		print(activity.findViewById(R.id.frame_container), "");

		String picture = System.getProperty("screenshot");
		// An unset or empty screenshot property skips the picture.
		if (picture != null && !picture.isEmpty()) {
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			OutputStream out = new FileOutputStream(picture);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + picture);
		}
	}

	/** The texts shown, a line each, and each list's rows. */
	private static void print(View view, String indent) {
		// A hidden view, or one under a hidden parent, is skipped together with all of its
		// children.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		// A ListView's own children are not walked; only the rows its adapter makes are printed,
		// after the list's own text test above.
		if (view instanceof ListView) {
			Adapter rows = ((ListView) view).getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++) {
				System.out.println(indent + "- row " + (i + 1) + ":");
				// Each row is built from the adapter, so every row prints even if the list has
				// laid out only some; measure with 0 specs (unspecified, no size) lets the new row
				// size its contents.
				View row = rows.getView(i, null, (ViewGroup) view);
				row.measure(0, 0);
				printRow(row, indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			// Other containers pass the same indent down, so indentation grows only inside list
			// rows.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		}
	}

	/**
	 * Prints each non-empty text in a row and its descendants, depth first, without the isShown
	 * test that print makes.
	 */
	private static void printRow(View view, String indent) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printRow(((ViewGroup) view).getChildAt(i), indent);
	}
}
