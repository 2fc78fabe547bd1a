/*
 * Presents a contact form with email, subject and message fields, checks the input, and posts it
 * as a form-encoded body to the contact API. onCreate looks up the views in init, then attaches
 * the cancel handler in listener. onSubmitClick checks connectivity and then calls validate, which
 * copies the trimmed field text into the three String fields that the request body is built from.
 */
package com.welvato.music;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvato.music.general.helpers.GeneralHelper;
import com.welvato.music.webservice.helpers.CallWebApi;
import com.welvato.music.webservice.helpers.GetJSONListener;

public class ContactUsActivity extends BaseActivity {


    EditText mEmailEditText, mSubjectEditText, mMessageBodyEditText;
    Button mSubmitButton, mCancelButton;

    /**
     * Filled by validate and read by onSubmitClick right after it, so validate must run before the
     * body is built.
     */
    String message,subject,emailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(""+getString(R.string.app_name));
        // init must run before listener, because listener attaches to mCancelButton, which init
        // looks up. In the other order the call would throw a NullPointerException.
        init();
        listener();
    }

    private void listener() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns true only when every check passes, and shows a toast for the first check that fails.
     * The fill-all-fields message appears only when all three fields are empty. If just one is
     * empty, the email and length checks decide: an empty subject with a valid email and a
     * 12-character message passes.
     */
    private boolean validate(){
        boolean flag = false;
        emailId=mEmailEditText.getText().toString().trim();
        subject = mSubjectEditText.getText().toString().trim();
        message= mMessageBodyEditText.getText().toString().trim();

        if (emailId.equals("") && subject.equals("") && message.equals("")) {
            GeneralHelper.showToast(this, "Please fill all fields");
        }
        else if (!GeneralHelper.isValidEmail(emailId))
        {
            GeneralHelper.showToast(this, "Please insert valid email id");
        }
        else if(message.length() < 10){
            GeneralHelper.showToast(this, "Please enter at least 10 characters in body");
            mMessageBodyEditText.requestFocus();
        }
        else
        {
            flag = true;
        }

        return flag;
    }

    /**
     * Nothing happens when the device is offline or validation fails. Otherwise the loading dialog
     * is shown and the form is posted, and the callback only dismisses the dialog without reading
     * the response.
     */
    public void onSubmitClick(View view) {
        if(GeneralHelper.isOnlineWithoutPopup(this)) {
            if(validate()){
                CallWebApi callWebApi = new CallWebApi(this, new GetJSONListener() {
                    @Override
                    public void onRemoteCallComplete(String jsonFromWSCall) {
                        GeneralHelper.cancelLoadingDialog();
                    }
                });
                GeneralHelper.showLoadingDialog(this);
                // Each value is percent-encoded, so that a typed "&" or "=" stays in its field.
                String body = "email="+Uri.encode(emailId)+"&subject="+Uri.encode(subject)+"&body="+Uri.encode(message);
                callWebApi.execute(getString(R.string.API_SEND_CONTACT_US),body);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;

        // The up arrow behaves like the back key; any other item is passed to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;

            default:
                flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.popup_contact_us;
    }

    private void init() {
        mEmailEditText = findViewById(R.id.etEmail);
        mSubjectEditText = findViewById(R.id.etSubject);
        mMessageBodyEditText = findViewById(R.id.etMessage);
        mSubmitButton = findViewById(R.id.btnSend);
        mCancelButton = findViewById(R.id.btnCancel);

    }

}
