/*
 * Handles the second step of a sign-in that needs a one-time code. The code typed is compared with
 * the otp extra on the starting Intent. A blank or different code only sets an error on the field.
 * On a match, the XML response carried in the extras is parsed, its data fields and the
 * credentials are saved to MyPrefs, a topic subscription starts, and MainActivity replaces this
 * screen. Any exception thrown while signing in is shown as a toast.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.perfectrechargercnapi.app.R;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

// Asks for the OTP of a sign-in, then completes it as Login does
public class OtpClass extends AppCompatActivity {
    // Login's response tags under the preference keys Login stores them; the first six go to MainActivity too
    private static final String[][] KEYS = {{"fail", "f"}, {"success", "s"}, {"pending", "p"}, {"refund", "r"},
            {"color", "color"}, {"news", "news"}, {"pinsecurity", "PINStatus"}, {"Balance", "balance"},
            {"Balance2", "balance2"}, {"Name", "name"}, {"Email", "email"}, {"Usertype", "usertype"}};

    EditText otpField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);
        setTitle("OTP Verification");
        otpField = findViewById(R.id.etOtp);
        Button verifyButton = findViewById(R.id.bttnVerify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String code = otpField.getText().toString();
                // A blank entry is checked first, so it gets its own message instead of Wrong OTP.
                if (code.equals("")) {
                    otpField.setError("Please enter OTP");
                } else if (!code.equals(getIntent().getStringExtra("otp"))) {
                    otpField.setError("Wrong OTP");
                } else {
                    // Any exception from parsing or storing is shown as a toast, and the screen
                    // stays open.
                    try {
                        signIn();
                    } catch (Exception ex) {
                        Toast.makeText(OtpClass.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void signIn() throws Exception {
        Intent extras = getIntent();
        String responseBody = extras.getStringExtra("responseMobile");
        // Only the first data element is used. Its child tags, as listed in KEYS, are read through
        // Login.getElementText.
        Element data = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())))
                .getElementsByTagName("data").item(0);
        SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        Intent intent = new Intent(OtpClass.this, MainActivity.class);
        // For example, KEYS[0] stores the text of the f tag under fail. Because the check is i <
        // 6, index 5 (news) is the last entry that is also put on the Intent.
        for (int i = 0; i < KEYS.length; i++) {
            String value = Login.getElementText(KEYS[i][1], data);
            editor.putString(KEYS[i][0], value);
            if (i < 6) {
                intent.putExtra(KEYS[i][0], value);
            }
        }
        // The whole raw response is kept under images.
        editor.putString("images", responseBody);
        editor.putString("Username", extras.getStringExtra("Username"));
        editor.putString("Password", extras.getStringExtra("Password"));
        editor.putString("Remember", extras.getStringExtra("Remember"));
        // commit writes synchronously, so the values are stored before MainActivity and its
        // fragments read MyPrefs.
        editor.commit();

        // The topic is named after the app's package. The result arrives later as a toast, which
        // can come after this screen has finished.
        FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName()).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                String msg = "Announcement subscribed successfully";
                if (!task.isSuccessful()) {
                    msg = "Announcement subscription failed";
                }
                Toast.makeText(OtpClass.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Shows the server's message tag from the parsed response.
        Toast.makeText(OtpClass.this, Login.getElementText("message", data), Toast.LENGTH_LONG).show();
        // Finishing before starting removes this screen from the back stack, so back from the home
        // screen does not return to the code entry.
        finish();
        startActivity(intent);
    }
}
