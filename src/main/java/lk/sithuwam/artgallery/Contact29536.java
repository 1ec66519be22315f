/*
 * Builds a contact screen from string resources: each phone, email, website, address and
 * description row is revealed only when its resource is non-empty, and tapping a row passes that
 * value to an AppFlags helper. onCreate reads every string once, fills and shows the matching
 * views, and turns on a separator only where items exist on both sides of it. onToolbarSwatchReady
 * later tints the row icons with the toolbar's primary color. The add-contact menu item rereads
 * the same resources into a contacts insert intent. It uses phoneExtraKey and phoneTypeExtraKey to
 * step through the three phone slots, and phoneTypeOf to turn each label into a phone type.
 */
package lk.sithuwam.artgallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Contact29536 extends AndromoActivity {
    /**
     * Static, so one instance serves every instance of this activity; isParentReachable is the
     * only code here that reads it.
     */
    private static AndromoActivity.ParentReachability parentReachability = new AndromoActivity.ParentReachability();

    /**
     * WHITE acts as the "not yet resolved" value: onCreate replaces it with the theme accent only
     * while it still equals WHITE.
     */
    int accentColor = Color.WHITE;

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when parentReachability.isReachable reports the "material"
        // theme for this activity.
        return parentReachability.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Contact";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Contact29536_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.contact_us_main);
    }

    /**
     * Every item is driven by a string resource, and an empty string means the item is absent.
     * Each view lookup is null-checked, so a layout that lacks a view skips that item instead of
     * crashing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(accentColor == Color.WHITE) {
            accentColor = ThemeColors.getAccentColor(this);
        }

        setToolbarTitle(R.string.Contact29536_activity_title);

        String titleStr;
        String phone1;
        String phone2;
        String phone3;
        String phone4;
        String email;
        String websiteUrl;
        String coordinates;
        String address;
        String descriptionText;

        boolean hasPhone1 = false;
        boolean hasPhone2 = false;
        boolean hasPhone3 = false;
        boolean hasPhone4 = false;
        boolean hasEmail = false;
        boolean hasWebsite = false;
        boolean hasAddress = false;
        boolean hasDescription = false;

        // The title view is filled and shown only for a non-empty title. titleStr is also captured
        // later as the map placemark name.
        titleStr = getString(R.string.Contact29536_title);
        if(!titleStr.equals("")) {
            TextView title = findViewById(R.id.title);
            if(title != null) {
                title.setText(titleStr);
                title.setVisibility(View.VISIBLE);
            }
        }

        // The has* flags are computed up front, before any view is touched. Icon and separator
        // decisions below depend on which other items exist, not only on the item being drawn.
        phone1 = getString(R.string.Contact29536_phone1);
        if(!phone1.equals("")) {
            hasPhone1 = true;
        }
        phone2 = getString(R.string.Contact29536_phone2);
        if(!phone2.equals("")) {
            hasPhone2 = true;
        }
        phone3 = getString(R.string.Contact29536_phone3);
        if(!phone3.equals("")) {
            hasPhone3 = true;
        }
        phone4 = getString(R.string.Contact29536_phone4);
        if(!phone4.equals("")) {
            hasPhone4 = true;
        }
        email = getString(R.string.Contact29536_email);
        if(!email.equals("")) {
            hasEmail = true;
        }
        websiteUrl = getString(R.string.Contact29536_website_url);
        if(!websiteUrl.equals("")) {
            hasWebsite = true;
        }
        address = getString(R.string.Contact29536_address_text);
        if(!address.equals("")) {
            hasAddress = true;
        }
        descriptionText = getString(R.string.Contact29536_description);
        if(!descriptionText.equals("")) {
            hasDescription = true;
        }

        // The phone1, phone2 and the other strings are assigned exactly once, so the anonymous
        // click listeners can capture them. Reassigning any of them would stop this from
        // compiling.
        if(hasPhone1) {
            RelativeLayout phone1Layout = findViewById(R.id.phone1Layout);
            TextView phone1View = findViewById(R.id.phone1);
            TextView phone1Label = findViewById(R.id.phone1Label);
            if(phone1Layout != null) {
                phone1Layout.setVisibility(View.VISIBLE);
                if(phone1View != null) {
                    phone1View.setText(phone1);
                }

                // The label is read only after the layout lookup succeeds, and it is applied even
                // when it is empty.
                String label = getString(R.string.Contact29536_phone1_label);
                if(phone1Label != null) {
                    phone1Label.setText(label);
                }

                phone1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppFlags.dialPhone(Contact29536.this, phone1);
                    }
                });
            }
        }

        if(hasPhone2) {
            RelativeLayout phone2Layout = findViewById(R.id.phone2Layout);
            TextView phone2View = findViewById(R.id.phone2);
            TextView phone2Label = findViewById(R.id.phone2Label);
            ImageView phone2Icon = findViewById(R.id.phone2Icon);
            if(phone2Layout != null) {
                phone2Layout.setVisibility(View.VISIBLE);
                if(phone2View != null) {
                    phone2View.setText(phone2);
                }

                String label = getString(R.string.Contact29536_phone2_label);
                if(phone2Label != null) {
                    phone2Label.setText(label);
                }

                // A phone icon on rows 2 to 4 is shown only when no earlier phone exists, so among
                // those rows only the first one present gets the icon. For example, with phones 2
                // and 3 set, only phone2Icon becomes visible. phone1Icon's visibility is never
                // changed here.
                if(phone2Icon != null && !hasPhone1) {
                    phone2Icon.setVisibility(View.VISIBLE);
                }

                phone2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppFlags.dialPhone(Contact29536.this, phone2);
                    }
                });
            }
        }

        if(hasPhone3) {
            RelativeLayout phone3Layout = findViewById(R.id.phone3Layout);
            TextView phone3View = findViewById(R.id.phone3);
            TextView phone3Label = findViewById(R.id.phone3Label);
            ImageView phone3Icon = findViewById(R.id.phone3Icon);
            if(phone3Layout != null) {
                phone3Layout.setVisibility(View.VISIBLE);
                if(phone3View != null) {
                    phone3View.setText(phone3);
                }

                String label = getString(R.string.Contact29536_phone3_label);
                if(phone3Label != null) {
                    phone3Label.setText(label);
                }

                if(phone3Icon != null && !(hasPhone1 || hasPhone2)) {
                    phone3Icon.setVisibility(View.VISIBLE);
                }

                phone3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppFlags.dialPhone(Contact29536.this, phone3);
                    }
                });
            }
        }

        if(hasPhone4) {
            RelativeLayout phone4Layout = findViewById(R.id.phone4Layout);
            TextView phone4View = findViewById(R.id.phone4);
            TextView phone4Label = findViewById(R.id.phone4Label);
            ImageView phone4Icon = findViewById(R.id.phone4Icon);
            if(phone4Layout != null) {
                phone4Layout.setVisibility(View.VISIBLE);
                if(phone4View != null) {
                    phone4View.setText(phone4);
                }

                String label = getString(R.string.Contact29536_phone4_label);
                if(phone4Label != null) {
                    phone4Label.setText(label);
                }

                if(phone4Icon != null && !(hasPhone1 || hasPhone2 || hasPhone3)) {
                    phone4Icon.setVisibility(View.VISIBLE);
                }

                phone4Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppFlags.dialPhone(Contact29536.this, phone4);
                    }
                });
            }
        }

        // The separator under the phone block appears only when there is at least one phone and at
        // least one of email, website or address below it. A screen with only phones gets no
        // trailing line.
        if(hasPhone1 || hasPhone2 || hasPhone3 || hasPhone4) {
            if(hasEmail || hasWebsite || hasAddress) {
                View phoneSeparator = findViewById(R.id.phoneSeparator);
                if(phoneSeparator != null) {
                    phoneSeparator.setVisibility(View.VISIBLE);
                }
            }
        }

        if(hasEmail) {
            RelativeLayout emailLayout = findViewById(R.id.emailLayout);
            TextView emailView = findViewById(R.id.email);

            if(emailLayout != null) {
                emailLayout.setVisibility(View.VISIBLE);
                if(emailView != null) {
                    emailView.setText(email);
                }

                emailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The email address is passed along with two empty strings, so no further
                        // values are supplied.
                        AppFlags.sendEmail(Contact29536.this, email, "", "");
                    }
                });

                // The email separator is needed only if a website or address row follows it. The
                // description has its own separator.
                if(hasWebsite || hasAddress) {
                    View emailSeparator = findViewById(R.id.emailSeparator);
                    if(emailSeparator != null) {
                        emailSeparator.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if(hasWebsite) {
            RelativeLayout websiteLayout = findViewById(R.id.websiteLayout);
            TextView websiteView = findViewById(R.id.website);

            if(websiteLayout != null) {
                websiteLayout.setVisibility(View.VISIBLE);
                if(websiteView != null) {
                    websiteView.setText(websiteUrl);
                }

                websiteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only ActivityNotFoundException is caught, so a device with nothing able
                        // to handle the URL shows a toast instead of crashing. Other exceptions
                        // still propagate.
                        try {
                            AppFlags.openUrl(Contact29536.this, websiteUrl);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(Contact29536.this, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The website separator is shown only when the address row follows.
                if(hasAddress) {
                    View websiteSeparator = findViewById(R.id.websiteSeparator);
                    if(websiteSeparator != null) {
                        websiteSeparator.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if(hasAddress) {
            RelativeLayout addressLayout = findViewById(R.id.addressLayout);
            TextView addressView = findViewById(R.id.addressText);

            if(addressLayout != null) {
                addressLayout.setVisibility(View.VISIBLE);
                if(addressView != null) {
                    // The address resource is treated as HTML for display. Map lookups below use
                    // its plain-text form from the same conversion.
                    addressView.setText(Html.fromHtml(address));
                }

                // Coordinates are read only when an address exists, so coordinates without an
                // address text never produce a map row.
                coordinates = getString(R.string.Contact29536_address_coordinates);
                addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The placemark name is the screen title, or the address's plain text when
                        // the title is empty.
                        String placemarkName = titleStr;
                        if(placemarkName.equals("")) {
                            placemarkName = Html.fromHtml(address).toString();
                        }
                        // Non-empty coordinates take priority. Only when they are empty is the
                        // address text itself passed for the map lookup.
                        if(!coordinates.equals("")) {
                            AppFlags.showMapAtCoordinates(Contact29536.this, coordinates, placemarkName);
                        } else {
                            AppFlags.showMapAtAddress(Contact29536.this, Html.fromHtml(address).toString(), placemarkName);
                        }
                    }
                });
            }
        }

        if(hasDescription) {
            TextView descriptionView = findViewById(R.id.description);
            View descriptionSeparator = findViewById(R.id.descriptionSeparator);
            // The description separator appears when any of the seven other items is present, so a
            // description shown alone has no line above it.
            if((hasPhone1 || hasPhone2 || hasPhone3 || hasPhone4 || hasEmail || hasWebsite || hasAddress) && descriptionSeparator != null) {
                descriptionSeparator.setVisibility(View.VISIBLE);
            }
            if(descriptionView != null) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(Html.fromHtml(descriptionText));
            }
        }

        // The ad banner is loaded last, after all content rows have been configured.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void onToolbarSwatchReady(int primaryColor, int secondaryColor) {
        // A color of 0 is treated as "no swatch" and leaves every icon untouched. Otherwise all
        // seven icons are tinted whether or not their rows are visible. SRC_IN keeps each icon's
        // shape and alpha and replaces its color.
        if(primaryColor != 0) {
            ImageView phone1Icon = findViewById(R.id.phone1Icon);
            if(phone1Icon != null) {
                phone1Icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            }
            ImageView phone2Icon = findViewById(R.id.phone2Icon);
            if(phone2Icon != null) {
                phone2Icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            }
            ImageView phone3Icon = findViewById(R.id.phone3Icon);
            if(phone3Icon != null) {
                phone3Icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            }
            ImageView phone4Icon = findViewById(R.id.phone4Icon);
            if(phone4Icon != null) {
                phone4Icon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            }
            ImageView emailIcon = findViewById(R.id.emailIcon);
            if(emailIcon != null) {
                emailIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            }
            ImageView websiteIcon = findViewById(R.id.websiteIcon);
            if(websiteIcon != null) {
                websiteIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            }
            ImageView addressIcon = findViewById(R.id.addressIcon);
            if(addressIcon != null) {
                addressIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private int pendingIndex = -1;

    /**
     * Advances through the insert-intent phone slots: "" gives PHONE, then SECONDARY_PHONE, then
     * TERTIARY_PHONE. Any later call stays at TERTIARY_PHONE, because the intent has only three
     * slots.
     */
    private static String phoneExtraKey(String currentKey) {
        if(currentKey.equals("")) {
            return ContactsContract.Intents.Insert.PHONE;
        }
        if(currentKey.equals(ContactsContract.Intents.Insert.PHONE)) {
            return ContactsContract.Intents.Insert.SECONDARY_PHONE;
        }
        if(currentKey.equals(ContactsContract.Intents.Insert.SECONDARY_PHONE)) {
            return ContactsContract.Intents.Insert.TERTIARY_PHONE;
        }
        return ContactsContract.Intents.Insert.TERTIARY_PHONE;
    }

    /**
     * Same step sequence as phoneExtraKey, but over the matching *_PHONE_TYPE keys. Calling both
     * with the previous keys keeps a number and its type in the same slot.
     */
    private static String phoneTypeExtraKey(String currentKey) {
        if(currentKey.equals("")) {
            return ContactsContract.Intents.Insert.PHONE_TYPE;
        }
        if(currentKey.equals(ContactsContract.Intents.Insert.PHONE_TYPE)) {
            return ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE;
        }
        if(currentKey.equals(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE)) {
            return ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE;
        }
        return ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE;
    }

    /**
     * Maps a label to a Phone type by comparing it with the localized work, home, mobile and fax
     * labels, with fax mapping to TYPE_FAX_WORK. Any other non-empty label returns TYPE_CUSTOM, and
     * callers then pass the label itself. An empty label defaults to TYPE_WORK.
     */
    private int phoneTypeOf(String label) {
        // Matches are exact, case-sensitive comparisons against the localized label strings,
        // checked in the order work, home, mobile, fax. A label of "Work" only matches if the
        // resource text is exactly "Work".
        if(label.equals(getString(R.string.contact_us_phone_label_work))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        } if(label.equals(getString(R.string.contact_us_phone_label_home))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        } if(label.equals(getString(R.string.contact_us_phone_label_mobile))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        } if(label.equals(getString(R.string.contact_us_phone_label_fax))) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
        } if(!label.equals("")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM;
        }
        return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private MenuItem addContactItem;

    /**
     * The add_contact item is kept in addContactItem. The superclass result is returned, so its
     * own menu handling still applies.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.contact_us_options_menu, menu);

        addContactItem = menu.findItem(R.id.add_contact);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only add_contact is handled here. Every other item falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.add_contact:
                String phoneKey = "";
                String phoneTypeKey = "";
                int count = 0;

                // The intent is rebuilt from resources on each selection and never reuses the
                // views filled in onCreate.
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);

                String contactName = getString(R.string.Contact29536_activity_title);

                // The activity title is used both as the contact's name and as its company. An
                // empty title adds neither extra.
                if(!contactName.equals("")) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, contactName);
                    intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactName);
                }

                String phone1 = getString(R.string.Contact29536_phone1);
                if(!phone1.equals("")) {
                    String label = getString(R.string.Contact29536_phone1_label);
                    // Phone1 always starts from the empty key, so when it is present it takes the
                    // primary PHONE slot.
                    phoneKey = phoneExtraKey("");
                    phoneTypeKey = phoneTypeExtraKey("");
                    intent.putExtra(phoneKey, phone1);
                    int phoneType = phoneTypeOf(label);
                    // TYPE_CUSTOM means no built-in type matched, so the label text itself is
                    // passed as the type extra.
                    if(phoneType != ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        intent.putExtra(phoneTypeKey, phoneType);
                    } else {
                        intent.putExtra(phoneTypeKey, label);
                    }
                    count++;
                }

                String phone2 = getString(R.string.Contact29536_phone2);
                if(!phone2.equals("")) {
                    String label = getString(R.string.Contact29536_phone2_label);
                    // Each phone continues from the last key used, so empty phones leave no gap.
                    // With phone1 empty and phone2 and phone3 set, phone2 gets PHONE and phone3
                    // gets SECONDARY_PHONE.
                    phoneKey = phoneExtraKey(phoneKey);
                    phoneTypeKey = phoneTypeExtraKey(phoneTypeKey);
                    intent.putExtra(phoneKey, phone2);
                    int phoneType = phoneTypeOf(label);
                    if (phoneType != ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        intent.putExtra(phoneTypeKey, phoneType);
                    } else {
                        intent.putExtra(phoneTypeKey, label);
                    }
                    count++;
                }

                String phone3 = getString(R.string.Contact29536_phone3);
                if(!phone3.equals("")) {
                    String label = getString(R.string.Contact29536_phone3_label);
                    phoneKey = phoneExtraKey(phoneKey);
                    phoneTypeKey = phoneTypeExtraKey(phoneTypeKey);
                    intent.putExtra(phoneKey, phone3);
                    int phoneType = phoneTypeOf(label);
                    if (phoneType != ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        intent.putExtra(phoneTypeKey, phoneType);
                    } else {
                        intent.putExtra(phoneTypeKey, label);
                    }
                    count++;
                }

                // count tracks how many of phones 1 to 3 were added. When all three are present,
                // count is 3 and phone4 is skipped. Without this guard, phoneExtraKey would return
                // TERTIARY_PHONE again and phone4 would overwrite phone3's value and type.
                if (count < 3) {
                    String phone4 = getString(R.string.Contact29536_phone4);
                    if (!phone4.equals("")) {
                        String label = getString(R.string.Contact29536_phone4_label);
                        phoneKey = phoneExtraKey(phoneKey);
                        phoneTypeKey = phoneTypeExtraKey(phoneTypeKey);
                        intent.putExtra(phoneKey, phone4);
                        int phoneType = phoneTypeOf(label);
                        if (phoneType != ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                            intent.putExtra(phoneTypeKey, phoneType);
                        } else {
                            intent.putExtra(phoneTypeKey, label);
                        }
                    }
                }

                String email = getString(R.string.Contact29536_email);
                if(!email.equals("")) {
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    // Email and postal address are always typed as work, regardless of any label
                    // resource.
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                }

                String address = getString(R.string.Contact29536_address_text);
                if(!address.equals("")) {
                    // The postal extra gets the plain text from Html.fromHtml, so HTML markup in
                    // the address resource does not reach the contacts app.
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, Html.fromHtml(address).toString());
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                }

                // If no app can handle the insert intent, a toast is shown. The item counts as
                // handled either way.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, R.string.contacts_app_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
