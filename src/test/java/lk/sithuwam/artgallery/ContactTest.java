/*
 * Checks the contact screen end to end in a simulated Android runtime. It covers which rows appear
 * and with which text, the intent each row starts when tapped, the toast when no browser exists
 * and the extras of the add-contact insert intent. Each test starts with a freshly opened
 * Contact29536, and started intents are read back from the activity's shadow queue.
 */
package lk.sithuwam.artgallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test object for each test, so every test gets its own screen.
     */
    private final Activity contact = Screens.open(Contact29536.class, null);

    private String text(int id) {
        return ((TextView) contact.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        contact.findViewById(id).performClick();
        // Returns the next started intent not yet read, or null when the tap started nothing.
        return shadowOf(contact).getNextStartedActivity();
    }

    @Test
    public void showsTheRowsThatHaveValuesAndHidesTheOthers() {
        int[] shown = {R.id.title, R.id.phone1Layout, R.id.phone2Layout, R.id.phone3Layout, R.id.phoneSeparator,
                R.id.emailLayout, R.id.emailSeparator, R.id.websiteLayout, R.id.websiteSeparator, R.id.addressLayout,
                R.id.descriptionSeparator, R.id.description, R.id.phone1Icon};
        for (int id : shown) {
            // Using the entry name as the message makes a failure name the view that was hidden.
            assertEquals(contact.getResources().getResourceEntryName(id), View.VISIBLE, contact.findViewById(id).getVisibility());
        }
        // GONE removes the fourth phone row from the layout entirely, while the second phone's
        // icon is INVISIBLE and still takes up its space.
        assertEquals(View.GONE, contact.findViewById(R.id.phone4Layout).getVisibility());
        assertEquals(View.INVISIBLE, contact.findViewById(R.id.phone2Icon).getVisibility());
        assertEquals("Gallery desk", text(R.id.phone3Label));
        assertEquals("12 Gallery Road,\nColombo 03, Sri Lanka", text(R.id.addressText));
        assertEquals("Open daily from 9 am to 6 pm.", text(R.id.description));
    }

    @Test
    public void eachRowOpensItsApp() {
        Intent dial = tap(R.id.phone2Layout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel uri keeps the number's spaces and plus sign exactly as written.
        assertEquals(Uri.parse("tel:+94 77 123 4567"), dial.getData());
        Intent email = tap(R.id.emailLayout);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:info@example.com"), email.getData());
        Intent website = tap(R.id.websiteLayout);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse("http://www.example.com"), website.getData());
        Intent map = tap(R.id.addressLayout);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The place name is encoded, with spaces becoming %20, while the coordinates appear twice
        // unchanged.
        assertEquals(Uri.parse("geo:6.9016,79.8531?q=6.9016,79.8531(Sithuwam%20Art%20Gallery)"), map.getData());
    }

    @Test
    public void withNoBrowserTheWebsiteRowSaysSo() {
        // With activity checking on, an intent that nothing resolves cannot start, so the tap
        // starts nothing and the screen shows the no-app message instead.
        shadowOf(app).checkActivities(true);
        assertNull(tap(R.id.websiteLayout));
        assertEquals(app.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addContactFillsTheInsertIntent() {
        Screens.chooseFromOptionsMenu(contact, "Add contact");
        Intent insert = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        // The screen title serves as both the name and the company.
        assertEquals("Contact Us", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Contact Us", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("+94 11 234 5678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The first and second phones carry fixed work and mobile types, while the third carries
        // its custom label text as its type.
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_WORK, insert.getIntExtra(ContactsContract.Intents.Insert.PHONE_TYPE, -1));
        assertEquals("+94 77 123 4567", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                insert.getIntExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, -1));
        assertEquals("+94 11 234 5679", insert.getStringExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE));
        assertEquals("Gallery desk", insert.getStringExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE));
        assertEquals("info@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("12 Gallery Road,\nColombo 03, Sri Lanka", insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
    }
}
