/*
 * Drives SendMessageActivity. compose logs a sender in and opens the composer with Flag, id and
 * text extras; send types a receiver, presses send and lets the request reach the stub, whose
 * stored messages are then checked. Further tests cover the once-per-recipient rule, self and
 * short numbers, contact picking through a test ContentProvider and its permission, phone
 * normalization, input validation and SendResultCallback.
 */
package com.welroto.onelasttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SendMessageActivityTest extends AppTest {

    /**
     * The composer under test, stored by compose so that send and pick can act on it.
     */
    private SendMessageActivity activity;

    private SendMessageActivity compose(String sender, int id, String text) {
        login("Kim", sender);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class);
        intent.putExtra("Flag", 1).putExtra("id", id).putExtra("text", text);
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views exist before a test reads them.
        return activity = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
    }

    private void send(String reciever) {
        ((EditText) activity.findViewById(R.id.editContact)).setText(reciever);
        activity.findViewById(R.id.sendButton).performClick();
        answer();
    }

    private JSONObject lastStored() {
        // The last entry of stub.messages is taken as the message that the latest send stored.
        return stub.messages.get(stub.messages.size() - 1);
    }

    @Test
    public void sendStoresMessageOncePerRecipient() throws Exception {
        compose("9200000001", 7, "I miss you.");
        send("9200000002");
        assertEquals("9200000001", lastStored().getString("sender"));
        assertEquals("9200000002", lastStored().getString("reciever"));
        // The text was left unchanged, so the ready message's id 7 is sent;
        // editedTextIsSentWithoutId shows that an edited text sends -1.
        assertEquals(7, lastStored().getInt("id"));
        assertEquals("Message Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A second message to the same receiver, with a different id and text, is refused: a
        // snackbar appears and the composer stays open.
        compose("9200000001", 8, "Once more.");
        send("9200000002");
        assertEquals("Oops!! You can message a person only once", snackbar(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editedTextIsSentWithoutId() throws Exception {
        compose("9200000003", 7, "I miss you.");
        ((EditText) activity.findViewById(R.id.editMessage)).setText("I miss you so much.");
        send("9200000004");
        assertEquals("I miss you so much.", lastStored().getString("text"));
        assertEquals(-1, lastStored().getInt("id"));
    }

    @Test
    public void ownOrShortNumberIsNotSent() {
        // Counting first lets the test show that neither attempt below adds a message at the stub.
        int stored = stub.messages.size();
        compose("9200000005", 7, "Hi.");
        // The sender's own number is rejected with a snackbar; a nine-digit number then fails the
        // length check with a toast.
        send("9200000005");
        assertEquals("We believe, You would not like to message yourself!!", snackbar(activity));
        send("920000000");
        assertEquals("Phone Number must be of 10 digits", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, stub.messages.size());
    }

    /** The device's contacts: one phone row, whose number a test sets. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so that a test can set the number before the picker result is delivered; query
         * always answers with this single row.
         */
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row's _ID echoes the first selection argument, so whatever id the activity
            // queries by comes back, paired with the number the test set.
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone._ID, Phone.NUMBER});
            cursor.addRow(new Object[] {selectionArgs[0], number});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Clicks the phone icon, checks that a pick of Phone.CONTENT_URI was started, and returns a
     * result whose data is that URI with id 12 appended, which the activity then looks up in
     * Contacts.
     */
    private void pick(String number) {
        Contacts.number = number;
        activity.findViewById(R.id.imageViewEditPhone).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Phone.CONTENT_URI, picker.getData());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "12")));
    }

    @Test
    public void pickedContactFillsRecipient() {
        // Registers the provider under the contacts authority and grants READ_CONTACTS, so the
        // click goes straight to the picker.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        compose("9200000006", 7, "Hi.");
        // The twelve digits of "+91 (98765) 432-10" are cut to their last ten in the receiver
        // field.
        pick("+91 (98765) 432-10");
        assertEquals("9876543210", ((EditText) activity.findViewById(R.id.editContact)).getText().toString());
        // A five-digit number is rejected with a toast, and the earlier value stays in the field.
        pick("12345");
        assertEquals("Number Format Not Supported", ShadowToast.getTextOfLatestToast());
        assertEquals("9876543210", ((EditText) activity.findViewById(R.id.editContact)).getText().toString());
    }

    @Test
    public void deniedContactsAreAskedForBeforePicking() {
        compose("9200000010", 7, "Hi.");
        // With the permission not granted and a rationale due, the click must not start the
        // picker; the activity requests READ_CONTACTS instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        activity.findViewById(R.id.imageViewEditPhone).performClick();
        assertFalse(Intent.ACTION_PICK.equals(shadowOf(activity).getNextStartedActivity().getAction()));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void normalizePhoneKeepsLastTenOfTenToThirteen() {
        compose("9200000007", 7, "Hi.");
        // Only the digits are counted. From 10 to 13 digits the last ten are kept, so 919876543210
        // gives 9876543210; nine digits (987654321) or fourteen (0091 98765 43210) give INVALID.
        assertEquals("9876543210", activity.normalizePhone("98765 43210"));
        assertEquals("9876543210", activity.normalizePhone("1-987-654-3210"));
        assertEquals("9876543210", activity.normalizePhone("919876543210"));
        assertEquals("9876543210", activity.normalizePhone("+91 98765-43210"));
        assertEquals("INVALID", activity.normalizePhone("987654321"));
        assertEquals("INVALID", activity.normalizePhone("0091 98765 43210"));
    }

    @Test
    public void validateInputChecksLengthThenDigits() {
        // An 800-character text of the letter a already fails, so the limit is fewer than 800
        // characters.
        compose("9200000008", 7, new String(new char[800]).replace('\0', 'a'));
        ((EditText) activity.findViewById(R.id.editContact)).setText("9876543210");
        assertFalse(activity.validateInput());
        assertEquals("Message Must Be Less Than 800 Characters", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.editMessage)).setText("Hi.");
        assertTrue(activity.validateInput());
        ((EditText) activity.findViewById(R.id.editContact)).setText("98765x3210");
        // "98765x3210" still has ten characters, so it passes the length check and fails the digit
        // check.
        assertFalse(activity.validateInput());
        assertEquals("Invalid Phone Number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendResultFollowsEligible() {
        compose("9200000009", 7, "Hi.");
        // eligible -1 shows the length message, and eligible 1 with sms_status 500 shows the
        // general error; neither reply finishes the activity.
        new SendResultCallback(activity).onResponse("{\"eligible\":-1}");
        assertEquals("Message Must Be Less Than 800 Characters", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        new SendResultCallback(activity).onResponse("{\"eligible\":1,\"sms_status\":500}");
        assertEquals("Some Error Occured..Please Try Again..", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
