/*
 * Drives TransactionReport against the running server. The screen first loads the type spinner and
 * an initial table. pick sets dates through the real date pickers, and search presses Search and
 * reads the first cell of each data row. The single test checks how the shown ids follow the date
 * range and the chosen type, and checks the toast when nothing matches.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.perfectrechargercnapi.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransactionReportTest extends WebApiTest {

    private TransactionReport report;

    // Picks a date in the picker that the view opens, as a user does
    private void pick(int view, int day, int month, int year) {
        // Both the date fields and their icons open a picker, and the test uses each kind.
        report.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // month is given 1-based and turned into the picker's 0-based month, so pick(R.id.etFrom,
        // 3, 12, 2026) sets 3 December 2026, shown as 03-12-2026.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback fill the field before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Presses Search and gives the ids of the rows shown
    private List<String> search() throws InterruptedException {
        report.findViewById(R.id.bttnSearch).performClick();
        // The progress bar turning GONE marks that the answer has been handled.
        waitFor(() -> report.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        TableLayout table = report.findViewById(R.id.table);
        List<String> ids = new ArrayList<>();
        // Row 0 is not a data row and is skipped; each id comes from the first cell of a later
        // row.
        for (int i = 1; i < table.getChildCount(); i++) {
            ids.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return ids;
    }

    @Test
    public void reportFollowsDatesAndType() throws InterruptedException {
        // The account is stored before the screen is built, as sign-in would leave it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("Username", "retailer1").putString("Password", "pass123").commit();
        report = Robolectric.buildActivity(TransactionReport.class).setup().get();
        Spinner types = report.findViewById(R.id.spUsers);
        TableLayout table = report.findViewById(R.id.table);
        // The spinner's adapter and the first table load both arrive asynchronously, so the test
        // waits for both.
        waitFor(() -> types.getAdapter() != null && table.getChildCount() > 0);
        assertEquals(Arrays.asList("All", "Credit", "Recharge", "Refund"), Arrays.asList(
                types.getAdapter().getItem(0), types.getAdapter().getItem(1), types.getAdapter().getItem(2), types.getAdapter().getItem(3)));

        pick(R.id.etFrom, 3, 12, 2026);
        pick(R.id.imgTo, 6, 12, 2026);
        assertEquals("03-12-2026", ((TextView) report.findViewById(R.id.etFrom)).getText().toString());
        // With All selected, rows 1002, 1003 and 1004 fall between 3 and 6 December.
        assertEquals(Arrays.asList("1002", "1003", "1004"), search());

        // Index 2 is Recharge, which narrows the same range to 1002 and 1003.
        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1002", "1003"), search());

        // 20 to 25 December returns no rows. Toasts are reset first, so the check sees only this
        // search's toast.
        pick(R.id.imgFrom, 20, 12, 2026);
        pick(R.id.etTo, 25, 12, 2026);
        ShadowToast.reset();
        assertEquals(Arrays.asList(), search());
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }
}
