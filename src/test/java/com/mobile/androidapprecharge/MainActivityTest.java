/*
 * Checks MainActivity under Robolectric with no server. open writes the values that sign-in leaves
 * in MyPrefs and then builds the activity, so every shown value comes from those preferences. The
 * tests cover the action-bar balances, the drawer header and home counts, switching between bottom
 * tabs, hiding notifications for one user type, drawer items and back handling, and logout, which
 * must clear MyPrefs and the local records only after the user confirms.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.perfectrechargercnapi.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Signs in as Login stores it, then opens the home screen
    private MainActivity open(String usertype) {
        // Written through the application context before the activity is built, so the first
        // screen already shows these values.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("Username", "retailer1").putString("Password", "pass123").putString("Remember", "Off");
        editor.putString("Balance", "1520.50").putString("Balance2", "310.00").putString("Name", "Ravi Kumar");
        editor.putString("Email", "ravi@example.com").putString("Usertype", usertype).putString("news", "Offers today");
        // commit, not apply, so the values are stored before buildActivity runs.
        editor.putString("success", "12").putString("pending", "2").putString("fail", "1").putString("refund", "0").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted during setup finish before the tests inspect the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String shownText(MainActivity home) {
        // Each text tab's whole view is one TextView, so the view in rootLayout is cast directly.
        // This is called only while a text tab is shown.
        return ((TextView) home.getFragmentManager().findFragmentById(R.id.rootLayout).getView()).getText().toString();
    }

    @Test
    public void homeShowsBalancesAccountAndCounts() {
        MainActivity home = open("User");
        View balance = home.getSupportActionBar().getCustomView();
        // Both balances use the rupee sign. MAIN shows Balance and DMR shows Balance2, so 1520.50
        // and 310.00 appear on two lines.
        assertEquals("MAIN: \u20B9 1520.50\nDMR: \u20B9 310.00", ((TextView) balance.findViewById(R.id.tvBalance)).getText().toString());
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.tvName)).getText().toString());
        assertEquals("ravi@example.com", ((TextView) header.findViewById(R.id.tvSubtitle)).getText().toString());
        // The home tab is the first fragment shown.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeFragment);
        assertEquals("Success: 12\nPending: 2\nFail: 1\nRefund: 0", shownText(home));
    }

    @Test
    public void bottomTabsSwitchFragmentsAndDashboardOpensTheReport() {
        MainActivity home = open("User");
        // Each tab click is followed by idling the looper before the fragment in rootLayout is
        // looked up.
        home.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof DashboardFragment);
        // Clicking the dashboard fragment's view presses its button, because the button is the
        // whole view.
        home.getFragmentManager().findFragmentById(R.id.rootLayout).getView().performClick();
        assertEquals(TransactionReport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.navigation_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notifications tab shows the stored news, Offers today.
        assertEquals("Offers today", shownText(home));
        home.findViewById(R.id.navigation_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeFragment);
    }

    @Test
    public void onlyUser2LosesNotifications() {
        MainActivity home = open("User2");
        // For User2, the bottom tab stays in the menu but is hidden, while the drawer item is
        // removed, so findItem returns null.
        assertFalse(((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_notifications).isVisible());
        assertNull(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_notifications));
        // no user type stored: the screen opens with notifications
        home = open(null);
        // putString with null removes the key, so the earlier User2 value does not carry over, and
        // with no type the tab is visible.
        assertTrue(((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_notifications).isVisible());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity home = open("User");
        NavigationView drawerMenu = home.findViewById(R.id.nav_view);
        // Paired by index. getNextStartedActivity consumes each start, so every action must start
        // exactly its own screen.
        int[] items = {R.id.nav_profile, R.id.nav_changepwd, R.id.nav_changepin, R.id.nav_notifications, R.id.nav_contact, R.id.nav_about};
        Class<?>[] screens = {EditProfile.class, ChangePwd.class, ChangePin.class, Notification.class, ContactUs.class, AboutUs.class};
        for (int i = 0; i < items.length; i++) {
            drawerMenu.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The header's edit-profile link is a second way to reach the same screen.
        drawerMenu.getHeaderView(0).findViewById(R.id.editprofilelink).performClick();
        assertEquals(EditProfile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and the activity keeps running.
        home.onBackPressed();
        // no frame is drawn here: let the close animation's time pass, then settle it as a frame would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // With the drawer closed, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutClearsEverythingAndReturnsToLogin() {
        MainActivity home = open("User");
        DatabaseHelper records = new DatabaseHelper(home);
        // One row with Id 7 is inserted directly, so the test can see whether logout clears the
        // local records.
        records.getWritableDatabase().execSQL("INSERT INTO " + DatabaseHelper.TABLE_NAME + " (Id) VALUES (?)", new Object[]{7});
        NavigationView drawerMenu = home.findViewById(R.id.nav_view);

        drawerMenu.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout first asks for confirmation in a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel must close the dialog and change nothing: the account in MyPrefs and the single
        // record both remain.
        dialog.findViewById(R.id.bttnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertEquals("retailer1", home.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Username", null));
        // Each cursor is closed once it has been counted.
        Cursor left = records.getAllRecords();
        assertEquals(1, left.getCount());
        left.close();

        drawerMenu.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Confirming empties MyPrefs, deletes every record, shows the toast and starts Login while
        // the home screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        assertTrue(home.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        left = records.getAllRecords();
        assertEquals(0, left.getCount());
        left.close();
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
