/*
 * Builds the dashboard tab in code as a single button with no layout. Clicking it starts the
 * TransactionReport activity from the fragment's host activity.
 */
package com.mobile.androidapprecharge;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

// The dashboard tab: the entry to the transaction report
public class DashboardFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button is the fragment's whole view, so clicking the view reaches the report;
        // MainActivityTest relies on this.
        Button reportButton = new Button(getActivity());
        reportButton.setText("Transaction Report");
        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TransactionReport.class));
            }
        });
        return reportButton;
    }
}
