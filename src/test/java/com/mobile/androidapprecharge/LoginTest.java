/*
 * Drives the Login screen under Robolectric against the local HTTP server that WebApiTest starts.
 * It covers a direct sign-in, a sign-in that continues on OtpClass, a refused sign-in, an
 * unreachable server, empty-field checks, the password eye toggle and the links to other screens.
 * signIn builds a fresh activity and clicks the login button. Because the answer is handled on a
 * real thread, waitForStart polls the main looper through waitFor until an activity start is
 * recorded.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.perfectrechargercnapi.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Extending WebApiTest means a server is running, and ApiConfig.baseUrl points at it, before each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WebApiTest {

    /**
     * Replaced on every signIn call, so the waits and assertions always look at the latest Login.
     */
    private Login login;
    /**
     * Set inside the waitFor condition, so the Intent that ended the wait is the one returned.
     */
    private Intent started;

    private void signIn(String username, String password) throws InterruptedException {
        login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // This only clicks. The request and its answer complete later, so callers must wait for
        // them.
        login.findViewById(R.id.bttnLogin).performClick();
    }

    private Intent waitForStart() throws InterruptedException {
        waitFor(() -> (started = shadowOf(login).getNextStartedActivity()) != null);
        return started;
    }

    @Test
    public void signInStoresTheAccountAndOpensHome() throws InterruptedException {
        signIn("retailer1", "pass123");
        // retailer1 with pass123 goes straight to MainActivity. The values checked next are what
        // sign-in left in MyPrefs.
        assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("retailer1", prefs.getString("Username", null));
        assertEquals("1520.50", prefs.getString("Balance", null));
        assertEquals("Ravi Kumar", prefs.getString("Name", null));
        assertEquals("User", prefs.getString("Usertype", null));
        // Toasts, including the one from the topic subscription, are checked only after the main
        // looper has run the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Welcome Ravi Kumar"));
        assertTrue(ShadowToast.showedToast("Announcement subscribed successfully"));
    }

    @Test
    public void otpSignInCompletesOnlyWithTheRightCode() throws InterruptedException {
        // This account needs a code, so the first start is OtpClass. Its extras carry the
        // credentials, the Remember value Off and the code.
        signIn("secure1", "otp123");
        Intent otpIntent = waitForStart();
        assertEquals(OtpClass.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("secure1", otpIntent.getStringExtra("Username"));
        assertEquals("otp123", otpIntent.getStringExtra("Password"));
        assertEquals("Off", otpIntent.getStringExtra("Remember"));
        String otp = otpIntent.getStringExtra("otp");

        // The OTP screen is built from the very Intent Login sent, so it sees the same extras a
        // real start would give it.
        OtpClass otpScreen = Robolectric.buildActivity(OtpClass.class, otpIntent).setup().get();
        EditText otpField = otpScreen.findViewById(R.id.etOtp);
        otpScreen.findViewById(R.id.bttnVerify).performClick();
        assertEquals("Please enter OTP", otpField.getError().toString());
        // Appending a digit gives a code that differs from the real one, whatever the real one is.
        otpField.setText(otp + "1");
        otpScreen.findViewById(R.id.bttnVerify).performClick();
        assertEquals("Wrong OTP", otpField.getError().toString());
        // Neither the blank code nor the wrong code may start the home screen.
        assertNull(shadowOf(otpScreen).getNextStartedActivity());

        otpField.setText(otp);
        otpScreen.findViewById(R.id.bttnVerify).performClick();
        // Only the exact code signs in. The stored values come from the responseMobile extra that
        // OtpClass parses.
        assertEquals(MainActivity.class.getName(), shadowOf(otpScreen).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = otpScreen.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertEquals("secure1", prefs.getString("Username", null));
        assertEquals("880.00", prefs.getString("Balance", null));
        assertEquals("Meena Shah", prefs.getString("Name", null));
        assertEquals("5", prefs.getString("success", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Announcement subscribed successfully"));
    }

    @Test
    public void refusedSignInShowsTheServersMessage() throws InterruptedException {
        signIn("retailer1", "wrong");
        // Waits for the message dialog, not the progress dialog that is shown while the request
        // runs.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid username or password", ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString());
        // OK must close the dialog and leave the user on Login, with nothing started.
        dialog.findViewById(R.id.buttonOk).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // no server answers: the progress dialog closes and the failure is shown
        ApiConfig.baseUrl = "http://localhost:1/";
        // This builds a fresh Login. The wait below skips the earlier dialog by identity, so only
        // the new failure dialog ends it.
        signIn("retailer1", "pass123");
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText) != null);
        assertEquals("Unable to connect to the server", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText)).getText().toString());
        // Every dialog shown during the test is checked, so a progress dialog left open by either
        // request fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void emptyFieldsAreRefusedWithoutRequest() {
        login = Robolectric.buildActivity(Login.class).setup().get();
        EditText username = login.findViewById(R.id.etUsername);
        EditText password = login.findViewById(R.id.etPassword);
        login.findViewById(R.id.bttnLogin).performClick();
        assertEquals("Please enter username", username.getError().toString());
        username.setText("retailer1");
        login.findViewById(R.id.bttnLogin).performClick();
        assertEquals("Please enter password", password.getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog at all means no progress dialog was shown, which the test takes as proof that
        // no request was made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eyeImageShowsAndHidesThePassword() {
        login = Robolectric.buildActivity(Login.class).setup().get();
        ImageView eye = login.findViewById(R.id.imgPassword);
        EditText password = login.findViewById(R.id.etPassword);
        eye.performClick();
        // After one tap, the input type is the password variation alone and the tag holds the show
        // icon. A second tap restores the text class with the password variation and the hide
        // icon.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.ic_show_password, eye.getTag());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.ic_hide_password, eye.getTag());
    }

    @Test
    public void linksOpenTheirScreens() {
        login = Robolectric.buildActivity(Login.class).setup().get();
        // Links and screens are paired by index: the i-th link must start the i-th screen.
        int[] links = {R.id.tvForgot, R.id.tvForhotPin, R.id.tvRegister};
        Class<?>[] screens = {Forgot.class, ForgotPin.class, Register.class};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
