/*
 * Tests UserLoginActivity's two-step login. requestOtp fills in name and phone and presses next,
 * which asks the stub for a password; verify enters a code and presses verify; assertLoggedIn
 * checks the saved prefs and the move to MessageActivity. Other tests deliver the code through an
 * SMS PDU or an OTP_VERIFY broadcast, check the no-network and double-back cases, and call the
 * validation and response handlers directly.
 */
package com.welroto.onelasttime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import backend.StubServer;

import com.welroto.onelasttime.util.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserLoginActivityTest extends AppTest {

    private UserLoginActivity activity;

    @Before
    public void launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    private void requestOtp(String name, String phone) {
        ((EditText) activity.findViewById(R.id.editName)).setText(name);
        ((EditText) activity.findViewById(R.id.editPhone)).setText(phone);
        activity.findViewById(R.id.nextButton).performClick();
        answer();
    }

    private void verify(String otp) {
        ((EditText) activity.findViewById(R.id.editOTP)).setText(otp);
        activity.findViewById(R.id.verifyOTP).performClick();
        answer();
    }

    private void assertLoggedIn(String name, String phone) {
        UserPrefs prefs = new UserPrefs(activity);
        assertTrue(prefs.isLoggedIn());
        assertEquals(name, prefs.getName());
        assertEquals(phone, prefs.getPhone());
        assertEquals(MessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextRequestsPasswordAndShowsVerificationForm() {
        // "900000002" has only nine digits, so it is rejected with a toast and stub.password stays
        // null because no request was sent.
        requestOtp("Asha", "900000002");
        assertEquals("Phone Number must be of 10 digits", ShadowToast.getTextOfLatestToast());
        assertNull(stub.password("900000002"));

        // A valid request stores the name and a password at the stub and shows the verification
        // form with editOTP.
        requestOtp("Asha", "9000000001");
        assertEquals("Asha", stub.name("9000000001"));
        assertNotNull(stub.password("9000000001"));
        assertNotNull(activity.findViewById(R.id.editOTP));
    }

    @Test
    public void stubPasswordLogsIn() {
        requestOtp("Ben", "9000000003");
        verify(stub.password("9000000003"));
        assertLoggedIn("Ben", "9000000003");
    }

    @Test
    public void wrongPasswordStaysOnForm() {
        requestOtp("Cy", "9000000004");
        // Appending a digit makes the code wrong, so the user is not logged in and the activity
        // stays open on the form.
        verify(stub.password("9000000004") + "1");
        assertEquals("Invalid OTP..Please Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(new UserPrefs(activity).isLoggedIn());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.editOTP));
    }

    @Test
    public void smsWithPasswordLogsIn() throws Exception {
        requestOtp("Dee", "9000000005");
        // Builds an SMS_RECEIVED intent with one PDU and the 3gpp format, the two extras that
        // SmsReceiver reads.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu("5550100", StubServer.smsText(stub.password("9000000005")))});
        sms.putExtra("format", "3gpp");
        activity.sendBroadcast(sms);
        // Idling delivers the SMS and then SmsReceiver's OTP_VERIFY broadcast to the activity,
        // which fills in editOTP; answer() then runs the verify request.
        shadowOf(Looper.getMainLooper()).idle();
        answer();
        assertEquals(stub.password("9000000005"), ((EditText) activity.findViewById(R.id.editOTP)).getText().toString());
        assertLoggedIn("Dee", "9000000005");
    }

    @Test
    public void otpBroadcastVerifiesItsOwnCode() {
        requestOtp("Ida", "9000000009");
        // Overwriting the saved OTP with 0000 shows that the code carried by the broadcast is the
        // one verified.
        new UserPrefs(activity).saveOtp("0000");
        activity.sendBroadcast(new Intent("OTP_VERIFY").putExtra("otp", stub.password("9000000009")));
        answer();
        assertLoggedIn("Ida", "9000000009");
    }

    /** An SMS-DELIVER PDU from a number, its text in UCS-2. */
    private static byte[] pdu(String from, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x00, 0x04, (byte) from.length(), (byte) 0x81});
        // Packs the sender's digits two per byte, low nibble first, and an odd count pads the last
        // high nibble with 0xF; for 5550100 this gives 0x55, 0x05, 0x01, 0xF0.
        for (int i = 0; i < from.length(); i += 2) {
            int next = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(next << 4 | (from.charAt(i) - '0'));
        }
        out.write(new byte[] {0x00, 0x08, 0x52, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts UTF-16BE bytes, two for each character of the text.
        out.write(body.length);
        out.write(body);
        return out.toByteArray();
    }

    @Test
    public void loggedInStartGoesToMessages() {
        // With a login already saved, building the login screen forwards to MessageActivity and
        // finishes at once.
        login("Eve", "9000000006");
        activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertEquals(MessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkSendsNothing() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity shows a snackbar and no password request reaches
        // the stub.
        shadowOf(manager).setActiveNetworkInfo(null);
        requestOtp("Fay", "9000000007");
        assertEquals("No Internet Connection", snackbar(activity));
        assertNull(stub.password("9000000007"));
    }

    @Test
    public void backTwiceExitsLoginAndMessages() {
        // The same check runs on both screens: the first back press only shows a toast, and the
        // second finishes the screen.
        for (Activity screen : new Activity[] {activity, Robolectric.buildActivity(MessageActivity.class).setup().get()}) {
            screen.onBackPressed();
            assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void validateInputsChecksNameAndPhone() {
        EditText name = (EditText) activity.findViewById(R.id.editName);
        EditText phone = (EditText) activity.findViewById(R.id.editPhone);
        phone.setText("9876543210");
        assertTrue(activity.validateInputs());
        // A 26-letter name is rejected even though the phone is valid.
        name.setText("abcdefghijklmnopqrstuvwxyz");
        assertFalse(activity.validateInputs());
        assertEquals("Name must be less than 25 characters", ShadowToast.getTextOfLatestToast());
        name.setText("Gil");
        // The letter o in place of a zero fails the digit check.
        phone.setText("98765o3210");
        assertFalse(activity.validateInputs());
        assertEquals("Invalid Phone Number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendOtpResponseNeedsStatus200() {
        ((EditText) activity.findViewById(R.id.editName)).setText("Hal");
        ((EditText) activity.findViewById(R.id.editPhone)).setText("9000000008");
        // A non-200 status shows a toast and returns false, and unparsable text also returns
        // false; status 200 returns true and saves the typed phone.
        assertFalse(activity.handleSendOtpResponse("{\"status\":500}"));
        assertEquals("OTP Could not be sent, Please Try Again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.handleSendOtpResponse("not json"));
        assertTrue(activity.handleSendOtpResponse("{\"status\":200}"));
        assertEquals("9000000008", new UserPrefs(activity).getPhone());
    }

    @Test
    public void verifyOtpResponseNeedsStatus200AndVerified() {
        // Both status 200 and verified 1 are required, and only that reply marks the user as
        // logged in.
        assertFalse(activity.handleVerifyOtpResponse("{\"status\":500,\"verified\":1}"));
        assertEquals("Oops..There Was An Error..", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.handleVerifyOtpResponse("{\"status\":200,\"verified\":0}"));
        assertFalse(new UserPrefs(activity).isLoggedIn());
        assertTrue(activity.handleVerifyOtpResponse("{\"status\":200,\"verified\":1}"));
        assertTrue(new UserPrefs(activity).isLoggedIn());
    }
}
