/*
 * Shows the news text saved in MyPrefs at sign-in as one padded text view built in code. It is
 * empty when no news was saved.
 */
package com.mobile.androidapprecharge;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// The notifications tab: the news stored at sign-in
public class NotificationsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView news = new TextView(getActivity());
        news.setPadding(32, 32, 32, 32);
        // Read only when the view is created.
        news.setText(getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("news", ""));
        return news;
    }
}
