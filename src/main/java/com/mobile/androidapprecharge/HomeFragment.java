/*
 * Shows the success, pending, fail and refund counts that sign-in saved in MyPrefs as one padded
 * text view built in code. Any key that is missing shows 0.
 */
package com.mobile.androidapprecharge;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// The home tab: the recharge counts stored at sign-in
public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        TextView counts = new TextView(getActivity());
        counts.setPadding(32, 32, 32, 32);
        // Values are read only when the view is made. For example, success 12, pending 2, fail 1
        // and refund 0 give four lines: Success: 12, Pending: 2, Fail: 1, Refund: 0.
        counts.setText("Success: " + prefs.getString("success", "0") + "\nPending: " + prefs.getString("pending", "0")
                + "\nFail: " + prefs.getString("fail", "0") + "\nRefund: " + prefs.getString("refund", "0"));
        return counts;
    }
}
