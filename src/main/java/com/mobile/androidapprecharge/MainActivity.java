/*
 * Home screen opened after login: it fills the action bar balances and drawer header from the
 * values Login saved in "MyPrefs" and puts HomeFragment into rootLayout. The bottom bar swaps
 * among three fragments, while drawer items start other activities. Logout clears the prefs and
 * every DatabaseHelper record, then returns to Login, and a Usertype of "User2" hides the
 * notification entries in both menus.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.perfectrechargercnapi.app.R;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    SharedPreferences prefs;
    TextView balanceView,nameView,emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // Login commits Balance, Balance2, Name, Email and Usertype to this file before starting
        // this activity.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Home");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        TextView tveditprofilelink = navigationView.getHeaderView(0).findViewById(R.id.editprofilelink);
        tveditprofilelink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent i = new Intent(MainActivity.this, EditProfile.class);
               startActivity(i);
            }
        });

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
        // HomeFragment is shown at start without changing which bottom item is marked selected.
        showFragment(new HomeFragment());
        // The constant comes first, so a missing Usertype (null) just compares false and both
        // menus stay complete.
        if("User2".equals(prefs.getString("Usertype",null))){
            navigation.getMenu().findItem(R.id.navigation_notifications).setVisible(false);
            navigationView.getMenu().removeItem(R.id.nav_notifications);
        }

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom action bar view holds the balance text that replaces the plain title area.
        View v = inflator.inflate(R.layout.custom_imageview, null);
        actionbar.setCustomView(v);
        balanceView = v.findViewById(R.id.tvBalance);
        // Both balances are built into one HTML string; a missing pref turns into the text "null"
        // when concatenated.
        balanceView.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>\u20B9 "+prefs.getString("Balance", null)+"</font><br/><b>DMR</b>: <font color='#ffffff'>\u20B9 "+prefs.getString("Balance2", null)+"</font>"));
        View header = navigationView.getHeaderView(0);
        nameView = header.findViewById(R.id.tvName);
        nameView.setText(prefs.getString("Name", null));
        emailView = header.findViewById(R.id.tvSubtitle);
        emailView.setText(prefs.getString("Email", null));
    }

    /**
     * Returning true for the three known ids marks the tapped item as selected; any other id
     * returns false and the selection stays as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            showFragment(new HomeFragment());
                            return true;
                        case R.id.navigation_dashboard:
                            showFragment(new DashboardFragment());
                            return true;
                        case R.id.navigation_notifications:
                            showFragment(new NotificationsFragment());
                            return true;
                    }
                    return false;
                }
            };

    /**
     * Replaces whatever is in rootLayout with the given fragment. It uses the platform android.app
     * FragmentManager, so the fragments passed in must extend android.app.Fragment.
     */
    protected void showFragment(Fragment fragment) {
        if(fragment==null)
            return;

        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager!=null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (ft != null) {
                ft.replace(R.id.rootLayout, fragment);
                // commit() schedules the transaction, so the swap happens after this method
                // returns.
                ft.commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_profile) {
            Intent i = new Intent(MainActivity.this, EditProfile.class);
            startActivity(i);
            return true;
        } else if (id == R.id.nav_changepwd) {
            Intent i = new Intent(MainActivity.this, ChangePwd.class);
            startActivity(i);
            return true;
        } else if (id == R.id.nav_changepin) {
            Intent i = new Intent(MainActivity.this, ChangePin.class);
            startActivity(i);
            return true;
        } else if (id == R.id.nav_notifications) {
            Intent i = new Intent(MainActivity.this, Notification.class);
            startActivity(i);
            return true;
        }  else if (id == R.id.nav_contact) {
            Intent i = new Intent(MainActivity.this, ContactUs.class);
            startActivity(i);
            return true;
        }  else if (id == R.id.nav_about) {
            Intent i = new Intent(MainActivity.this, AboutUs.class);
            startActivity(i);
            return true;
        }   else if (id == R.id.nav_logout) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.logout, null);
            final ImageView imgLogo = dialogView.findViewById(R.id.imgLogo);
            final TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
            final TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
            final TextView tvMobile = dialogView.findViewById(R.id.tvMobile);
            // Not cancelable, so only the two buttons can close the confirmation.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);
            final TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
            final TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);
            AlertDialog dialog = dialogBuilder.create();
            bttnSubmit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clearing with commit() empties the prefs before Login starts, so Login gets
                    // no saved values.
                    getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                    DatabaseHelper helper = new DatabaseHelper(MainActivity.this);
                    // Deletes every record one at a time by its Id column; an empty table skips
                    // the loop and only closes the cursor.
                    Cursor cursor = helper.getAllRecords();
                    if (cursor.moveToFirst()) {
                        do {
                            String id1 = cursor.getString(cursor.getColumnIndex("Id"));
                            System.out.println("adddate......:" + id1);
                            helper.deleteRecord(id1);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                    dialog.cancel();
                    Toast.makeText(MainActivity.this, "Logout successfully", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(MainActivity.this, Login.class);
                    // Login starts with request code 2000, and this activity finishes right after.
                    startActivityForResult(intent, 2000);
                    finish();
                }
            });
            bttnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
