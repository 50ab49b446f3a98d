/*
 * Contact form screen. A shared text watcher keeps the send button enabled only while both name
 * and email have text, and tints their labels to show which one is missing. Pressing send opens a
 * progress dialog that the user cannot dismiss. The screen then packs name, email and details into
 * form pairs and sends them from a background thread through WebService.readURL. The reply comes
 * back to the main thread through G.handler. There the dialog swaps its spinner for a result
 * message and a single button that closes the activity. G must already be initialized, since its
 * context, resources and handler are read here.
 */
package com.syvono.metro;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityCallus extends Activity {

    private TextView txtSend;
    private Button btnSend;
    private String[] categoryNames;
    /**
     * Label colors: FILL marks a field that has text and EMPTY one that is still blank.
     * enableButton reuses both for the send label.
     */
    private static final int FILL_EDIT_TEXT = Color.parseColor("#d5d5d5");
    private static final int EMPTY_EDIT_TEXT = Color.parseColor("#bf7f25");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callus);

        final TextView txtName = (TextView) findViewById(R.id.txtName);
        final TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtSend = (TextView) findViewById(R.id.txtSend);
        final EditText edtName = (EditText) findViewById(R.id.edtName);
        final EditText edtEmail = (EditText) findViewById(R.id.edtEmail);
        final EditText edtDetails = (EditText) findViewById(R.id.edtDetails);
        btnSend = (Button) findViewById(R.id.btnSend);
        // This call must come after txtSend and btnSend are assigned, because enableButton writes
        // to both fields. The button starts disabled because the watcher only fires once text
        // changes.
        enableButton(false);

        // One watcher serves both fields and re-reads both on every edit, so the outcome never
        // depends on which field changed.
        TextWatcher myTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String name = edtName.getText().toString();
                String email = edtEmail.getText().toString();
                if (name.equals("")) {
                    txtName.setBackgroundColor(EMPTY_EDIT_TEXT);
                } else {
                    txtName.setBackgroundColor(FILL_EDIT_TEXT);
                }
                if (email.equals("")) {
                    txtEmail.setBackgroundColor(EMPTY_EDIT_TEXT);
                } else {
                    txtEmail.setBackgroundColor(FILL_EDIT_TEXT);
                }
                // Both fields are required, while details may stay empty. For example, name "A"
                // with an empty email keeps the button disabled and the email label in the empty
                // color.
                if (name.equals("") || email.equals("")) {
                    enableButton(false);
                } else {
                    enableButton(true);
                }


            }
        };

        // Details has no watcher, so its content never affects the button.
        edtName.addTextChangedListener(myTextWatcher);
        edtEmail.addTextChangedListener(myTextWatcher);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(ActivityCallus.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_notification);
                // Outside touches are ignored and the cancel button is hidden below. Once a result
                // shows, the submit button is the only way out.
                dialog.setCanceledOnTouchOutside(false);


                final TextView txtDesc = (TextView) dialog.findViewById(R.id.txtDesc);
                final Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                final ImageView imgLoading = (ImageView) dialog.findViewById(R.id.imgLoading);

                // Submit finishes the whole activity rather than only dismissing the dialog, so
                // the user leaves the form after any outcome.
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                // Loading state: the spinner runs, the message asks the user to wait, and both
                // buttons stay hidden until the reply arrives.
                imgLoading.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(G.context, R.anim.loading_indicator);
                imgLoading.startAnimation(anim);

                txtDesc.setText(G.resources.getString(R.string.dialog_desc_please_wait));
                btnSubmit.setText(G.resources.getString(R.string.dialog_button_submit));
                btnSubmit.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);

                dialog.show();


                // Field values are read here on the main thread and captured, so the worker thread
                // never touches the views.
                final ArrayList<NameValuePair> message = new ArrayList<NameValuePair>();
                message.add(new BasicNameValuePair("name", edtName.getText().toString()));
                message.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
                message.add(new BasicNameValuePair("content", edtDetails.getText().toString()));

                // The request blocks, so it runs off the main thread. Every view update is posted
                // back through G.handler.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final String result = WebService.readURL("http://sample-panel.example/android/metro/send_email.php", message);

                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Connectivity is checked only after the request returns. With no
                                // network, the internet-failed message wins over any result.
                                if (!G.isNetworkConnected()) {
                                    imgLoading.setVisibility(View.GONE);
                                    imgLoading.clearAnimation();
                                    btnSubmit.setVisibility(View.VISIBLE);
                                    txtDesc.setText(G.resources.getString(R.string.dialog_desc_internet_failed));
                                    return;
                                }

                                // A null result is shown as a connection failure. A non-null reply
                                // counts as success only if it contains "1". For example, "1"
                                // shows the success text, while "error" or "0" shows the failed
                                // text.
                                if (result != null) {
                                    if (!result.contains("1")) {
                                        imgLoading.setVisibility(View.GONE);
                                        imgLoading.clearAnimation();
                                        btnSubmit.setVisibility(View.VISIBLE);
                                        txtDesc.setText(G.resources.getString(R.string.dialog_desc_failed));
                                        return;
                                    } else if (result.equals("0")) {
                                        imgLoading.setVisibility(View.GONE);
                                        imgLoading.clearAnimation();
                                        btnSubmit.setVisibility(View.VISIBLE);
                                        txtDesc.setText(G.resources.getString(R.string.dialog_desc_failed));
                                        return;
                                    } else {

                                        // Every outcome ends the same way, stopping the spinner
                                        // and revealing submit; only the message differs.
                                        imgLoading.setVisibility(View.GONE);
                                        imgLoading.clearAnimation();
                                        btnSubmit.setVisibility(View.VISIBLE);
                                        txtDesc.setText(G.resources.getString(R.string.dialog_desc_success));

                                    }


                                } else {
                                    imgLoading.setVisibility(View.GONE);
                                    imgLoading.clearAnimation();
                                    btnSubmit.setVisibility(View.VISIBLE);
                                    txtDesc.setText(G.resources.getString(R.string.dialog_desc_internet_failed));
                                    return;
                                }


                            }
                        });


                    }
                });
                thread.start();
            }
        });
    }

    /**
     * Enables or disables the send button and tints its label to match, using the same two colors
     * as the field labels.
     */
    private void enableButton(boolean b) {

        if (b) {
            txtSend.setBackgroundColor(FILL_EDIT_TEXT);
            btnSend.setEnabled(true);
        } else {
            txtSend.setBackgroundColor(EMPTY_EDIT_TEXT);
            btnSend.setEnabled(false);
        }

    }

}
