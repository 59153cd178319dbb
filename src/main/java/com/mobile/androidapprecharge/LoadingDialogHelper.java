/*
 * Keeps at most one ProgressDialog for the whole app through a single shared instance. show closes
 * any dialog still open before it opens a new one, and dismiss closes the dialog and forgets it.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

// The one progress dialog shown while a request runs
public class LoadingDialogHelper {
    private static final LoadingDialogHelper instance = new LoadingDialogHelper();
    private ProgressDialog progressDialog;

    public static LoadingDialogHelper getInstance() {
        return instance;
    }

    public void show(Context context, String title, boolean cancelable) {
        dismiss();
        // The dialog is indeterminate with a fixed message; cancelable decides whether the user
        // can cancel it.
        progressDialog = ProgressDialog.show(context, title, "Please wait...", true, cancelable);
    }

    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
