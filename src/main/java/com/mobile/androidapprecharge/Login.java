/*
 * Runs the login screen: it checks that a username and password were typed, fetches a Firebase
 * instance ID token, then builds a login URL on a worker thread and sends it through FetchUrlTask.
 * The reply text is stored in responseBody, and handler message 0 parses it as XML on the
 * handler's thread. That parse reads the first data element and leads to one of three outcomes:
 * the OTP screen, a saved session that opens MainActivity, or an error dialog. responseBody and
 * loader are shared between the request callbacks and the handler, so the loader must be shown
 * before a request and is closed by whichever path finishes it.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.perfectrechargercnapi.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Login extends AppCompatActivity {
    // Declare Variables
    Button loginButton;
    /**
     * Raw server reply. It is written by the FetchUrlTask callback or by requestUrl's catch, and
     * read by handler cases 0 and 2; it starts empty.
     */
    String responseBody = "";

    EditText usernameField;
    EditText passwordField;
    ProgressDialog progressDialog;
    CheckBox rememberCheck;
    SharedPreferences prefs;
    TextView forgotLink,registerLink, forgotPinLink;
    LoadingDialogHelper loader;
    ImageView passwordToggle;
    /**
     * Static, so every Login instance shares it; each successful token fetch overwrites it before
     * it is added to the URL.
     */
    static String fcmToken = "";
    ViewFlipper flipper,flipper1;
    // Message 0 parses the login response; the others close the progress dialog, and 2 also shows the response
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Closing the loader first means it disappears whether the parse below
                    // succeeds or throws.
                    loader.dismiss();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        // getBytes() with no argument encodes with the platform default charset
                        // before the XML parser reads the bytes.
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList dataNodes = doc.getElementsByTagName("data");
                        // With no data element nothing more happens: the loader is already closed
                        // and no dialog or navigation follows.
                        if (dataNodes.getLength() > 0) {
                            Element dataElement = (Element) dataNodes.item(0);
                            String strstatus = getElementText("status", dataElement);
                            String strmessage = getElementText("message", dataElement);
                            // The comparison is exact and case-sensitive, so "success" or an empty
                            // status goes to the error dialog with the server's message.
                            if(strstatus.equals("Success"))
                            {
                                // The askotp tag must exist: if it is missing, getElementText
                                // throws, the catch at the bottom takes over, and the exception
                                // message is shown.
                                if(getElementText("askotp", dataElement).equals("yes"))
                                {
                                    String otp = getElementText("otp", dataElement);
                                    Intent i = new Intent(Login.this, OtpClass.class);
                                    i.putExtra("otp", otp);
                                    // The whole XML reply travels with the code, so the next
                                    // screen gets the same data this handler would otherwise have
                                    // saved.
                                    i.putExtra("responseMobile", responseBody);
                                    if(rememberCheck.isChecked())
                                    {
                                        // Remember is passed as the string "On" or "Off", the same
                                        // values the direct path writes to prefs.
                                        i.putExtra("Remember", "On");
                                    }
                                    else
                                    {
                                        i.putExtra("Remember", "Off");
                                    }
                                    i.putExtra("Username", usernameField.getText().toString());
                                    i.putExtra("Password", passwordField.getText().toString());
                                    Toast.makeText(Login.this, strmessage, Toast.LENGTH_SHORT).show();
                                    startActivity(i);
                                    // Finishing removes Login from the back stack, so Back from
                                    // the OTP screen does not return here.
                                    finish();
                                }
                                else {
                                    // Every tag read here must be present: one missing tag throws
                                    // before editor.commit(), so nothing from this reply gets
                                    // saved.
                                    String strbalance = getElementText("balance", dataElement);
                                    String strbalance2 = getElementText("balance2", dataElement);
                                    String strusertype = getElementText("usertype", dataElement);
                                    String email = getElementText("email", dataElement);
                                    String strname = getElementText("name", dataElement);

                                    String fail = getElementText("f", dataElement);
                                    String success = getElementText("s", dataElement);
                                    String pending = getElementText("p", dataElement);
                                    String refund = getElementText("r", dataElement);
                                    String color = getElementText("color", dataElement);
                                    String PINStatus = getElementText("PINStatus", dataElement);
                                    String news = getElementText("news", dataElement);

                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("fail", fail);
                                    editor.putString("success", success);
                                    editor.putString("pending", pending);
                                    editor.putString("refund", refund);
                                    editor.putString("color", color);
                                    editor.putString("news", news);
                                    // The full raw reply is kept under "images" alongside the
                                    // single values pulled out of it.
                                    editor.putString("images", responseBody);
                                    editor.putString("pinsecurity", PINStatus);

                                    editor.putString("Username", usernameField.getText().toString());
                                    editor.putString("Password", passwordField.getText().toString());
                                    if (rememberCheck.isChecked()) {
                                        editor.putString("Remember", "On");
                                    } else {
                                        editor.putString("Remember", "Off");
                                    }
                                    editor.putString("Balance", strbalance);
                                    editor.putString("Balance2", strbalance2);
                                    editor.putString("Name", strname);
                                    editor.putString("Email", email);
                                    editor.putString("Usertype", strusertype);

                                    // commit() writes synchronously, so MainActivity, which reads
                                    // Balance, Name, Email and Usertype from the same file in its
                                    // onCreate, sees these values.
                                    editor.commit();

                                    // Subscribes to a topic named after the package. The result is
                                    // only reported by a toast, and login carries on whether it
                                    // succeeds or not.
                                    FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            String msg = "Announcement subscribed successfully";
                                            if (!task.isSuccessful()) {
                                                msg = "Announcement subscription failed";
                                            }
                                            Toast.makeText(Login.this, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    Toast.makeText(Login.this, strmessage, Toast.LENGTH_LONG).show();
                                    // finish() only schedules the close, so starting MainActivity
                                    // below from this activity still works.
                                    finish();
                                    // The six status values go both into prefs and into these
                                    // extras.
                                    Intent intent = new Intent(Login.this, MainActivity.class);
                                    intent.putExtra("fail", fail);
                                    intent.putExtra("success", success);
                                    intent.putExtra("pending", pending);
                                    intent.putExtra("refund", refund);
                                    intent.putExtra("color", color);
                                    intent.putExtra("news", news);
                                    startActivity(intent);
                                }
                            }
                            else
                            {
                                // Any non-Success status shows the server's own message text.
                                showErrorDialog(strmessage);
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        // Parser errors and missing tags both end here, and the dialog shows the
                        // exception's message.
                        showErrorDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
                case 2:
                    // Case 2 renders responseBody as HTML inside an alert instead of parsing it as
                    // XML.
                    progressDialog.dismiss();

                    WebView wv = new WebView(Login.this);
                    wv.loadData(responseBody, "text/html", "utf-8");

                    AlertDialog alertDialog = new AlertDialog.Builder(Login.this).create();
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setView(wv);
                    alertDialog.setIcon(R.drawable.ic_menu_gallery);
                    // OK only cancels the dialog; it triggers no other action.
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Login - "+getString(R.string.app_name));
        // "MyPrefs" is the same file MainActivity reads and its logout clears.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        usernameField = findViewById(R.id.etUsername);
        passwordField = findViewById(R.id.etPassword);
        passwordToggle = findViewById(R.id.imgPassword);
        // The tag records which icon is showing; the click handler compares it with the drawable
        // id, so setting it here makes the first tap take the first branch.
        passwordToggle.setTag(R.drawable.ic_hide_password);
        forgotPinLink = findViewById(R.id.tvForhotPin);
        flipper = findViewById(R.id.view_flipper);
        LinearLayout ll_view2 =  findViewById(R.id.ll_view2);
        flipper1 = findViewById(R.id.view_flipper1);
        LinearLayout ll_view22 =  findViewById(R.id.ll_view21);
        rememberCheck = findViewById(R.id.chkRemember);
        forgotLink = findViewById(R.id.tvForgot);
        forgotLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Forgot.class);
                startActivity(i);
            }
        });

        forgotPinLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ForgotPin.class);
                startActivity(i);
            }
        });
        registerLink = findViewById(R.id.tvRegister);
        loginButton = findViewById(R.id.bttnLogin);
        registerLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Register.class);
                startActivity(i);
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // getTag() returns an Object holding the boxed resource id, so both sides are
                // compared as strings.
                if (String.valueOf(passwordToggle.getTag()).equals(String.valueOf(R.drawable.ic_hide_password))) {
                    passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.ic_show_password);
                    passwordToggle.setTag(R.drawable.ic_show_password);
                    // Puts the cursor back at the end of the text after the input type changes.
                    passwordField.setSelection(passwordField.length());
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setTag(R.drawable.ic_hide_password);
                    passwordToggle.setImageResource(R.drawable.ic_hide_password);
                    passwordField.setSelection(passwordField.length());
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only a completely empty field is rejected; a value made only of spaces passes.
                if(usernameField.getText().toString().equals(""))
                {
                    usernameField.setError("Please enter username");
                }
                else if(passwordField.getText().toString().equals(""))
                {
                    passwordField.setError("Please enter password");
                }
                else
                {
                    // A token is fetched on every tap. If the fetch fails, a toast is shown and no
                    // request is sent.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("Login", "getInstanceId failed", task.getException());
                                Toast.makeText(Login.this, "Login failed: no device token", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            fcmToken = task.getResult().getToken();
                            loader = LoadingDialogHelper.getInstance();
                            loader.show(Login.this, getString(R.string.app_name), false);
                            // The URL is built and the request started off the main thread; the
                            // field texts are read from this worker thread.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // Username and password are URL-encoded; the token and
                                        // ANDROID_ID are appended as they are, and update=true and
                                        // SerialNoUpdate=false are fixed values.
                                        String url = ApiConfig.baseUrl+"login.aspx?UserName=" + URLEncoder.encode(usernameField.getText().toString(), "UTF-8") + "&Password=" + URLEncoder.encode(passwordField.getText().toString(), "UTF-8") + "&update=true&token=" + fcmToken+"&SerialNo="+Settings.Secure.getString(getApplicationContext().getContentResolver(),  Settings.Secure.ANDROID_ID)+"&SerialNoUpdate=false";
                                        requestUrl(url);
                                    } catch (Exception ex) {
                                        // Exceptions here are only printed to the stack trace.
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    });
                }
            }
        });

        // Each flipper is moved one view forward with its own in and out animations, so the
        // animation plays when the screen opens.
        flipper.setInAnimation(this, R.anim.move);
        flipper.setOutAnimation(this, R.anim.move1);
        flipper.showNext();

        flipper1.setInAnimation(this, R.anim.in_from_right);
        flipper1.setOutAnimation(this, R.anim.out_to_left);
        flipper1.showNext();

    }

    /**
     * Hands the URL to FetchUrlTask. On success the reply is stored and message 0 is posted, so
     * parsing runs on the thread the handler was created on, the main thread during activity
     * construction.
     */
    private void requestUrl(String url) {
        try
        {
            // The query string carries the credentials, so only the address part is printed
            System.out.println("url:....."+url.split("\\?")[0]);
            new FetchUrlTask(this, url, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    responseBody = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    // A connection failure closes the loader and shows a fixed message; it skips
                    // the XML path.
                    loader.dismiss();
                    showErrorDialog("Unable to connect to the server");
                }
            }).execute();
        }
        catch(Exception ex)
        {
            // If starting the task throws, the exception message is sent through the same parse
            // path, where text that is not XML ends in the catch and an error dialog.
            responseBody = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns the value of the first child node of the first element named tag under element. For
     * example, <status>Success</status> gives "Success" and an empty <otp/> gives "". A missing
     * tag makes item(0) null and this line throws; if the first child is itself an element,
     * getNodeValue gives null.
     */
    static String getElementText(String tag, Element element) {
        String text = "";
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        if (node != null) {
            text = node.getNodeValue();
        }
        return text;
    }

    private void showErrorDialog(String messagetxt)
    {
        // Inflating against the content root with attachToRoot false lets the layout parameters
        // resolve without adding the view to the screen.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener is set after show(), which still works because it belongs to the same
        // inflated view instance.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button hides the dialog.
                alertDialog.hide();
            }
        });
    }
}
