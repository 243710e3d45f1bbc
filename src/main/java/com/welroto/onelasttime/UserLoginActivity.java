/*
 * Runs a two-step OTP sign-in: the user enters a name and a ten-digit phone, an OTP is requested
 * from the server, then the OTP is sent back for verification. A stored login skips straight to
 * MessageActivity. requestOtp and verifyOtp each show a ProgressDialog and post JSON through
 * HttpPostTask. handleSendOtpResponse and handleVerifyOtpResponse read the replies and save the
 * user to UserPrefs. The phone field set by buildRegisterJson is reused by buildVerifyJson, so
 * verification depends on an earlier request in the same activity, and an SMS receiver for
 * OTP_VERIFY is registered only while resumed.
 */
package com.welroto.onelasttime;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welroto.onelasttime.receiver.SmsReceiver;
import com.welroto.onelasttime.util.ApiUrls;
import com.welroto.onelasttime.util.HttpPostTask;
import com.welroto.onelasttime.util.NetworkChecker;
import com.welroto.onelasttime.util.UserPrefs;

import org.json.JSONObject;

public class UserLoginActivity extends AppCompatActivity {
    private Button nextButton;
    Button verifyButton;
    /**
     * True until the first back press; nothing sets it back, so after that every press finishes
     * the activity.
     */
    private boolean backPressedOnce = true;
    private EditText nameInput;
    private EditText phoneInput;
    EditText otpInput;
    View rootView;
    UserPrefs session;
    /**
     * Filled by buildRegisterJson with the values sent to the server; phone is then sent again
     * with the OTP.
     */
    String name = "";
    String phone ="";
    final int permissionRequestCode = 1;
    /**
     * receiverRegistered tracks whether smsReceiver is registered, since unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    SmsReceiver smsReceiver = null;
    Boolean receiverRegistered = false;

    /**
     * True only for status 200, after saving the name and phone read from the input fields at
     * reply time. Other statuses show a Toast and return false, and a parse error returns false
     * with no Toast.
     */
    boolean handleSendOtpResponse(String response){
        boolean ret = false;
        try{
            JSONObject jsonObject = new JSONObject( response);
            System.out.println(jsonObject.toString());
            if (jsonObject.getInt("status")==200){
                session.saveName(nameInput.getText().toString());
                session.savePhone(phoneInput.getText().toString());
                ret = true;
            }
            else{
                Toast.makeText(getApplicationContext(), "OTP Could not be sent, Please Try Again.", Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    boolean handleVerifyOtpResponse(String response){
        // Starts true and is cleared on each failure path.
        boolean ret = true;
        try{
            JSONObject jsonObject = new JSONObject( response);
            System.out.println(jsonObject.toString());
            if (jsonObject.getInt("status")==200){
                // A missing verified key throws, which the catch below turns into false.
                if (jsonObject.getInt ("verified")==1) {
                    // Name and phone come from the values saved by handleSendOtpResponse, so that
                    // step must have succeeded first.
                    session.saveLogin(session.getName(), session.getPhone());
                }else {
                    Toast.makeText(getApplicationContext(), "Invalid OTP..Please Try Again", Toast.LENGTH_SHORT).show();
                    ret = false;
                }
            }
            else{
               Toast.makeText(getApplicationContext(), "Oops..There Was An Error..", Toast.LENGTH_SHORT).show();
               ret = false;
            }
        }catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private String buildRegisterJson(){
        JSONObject json = new JSONObject();
        try {
            name = nameInput.getText().toString();
            phone = phoneInput.getText().toString();
            json.put("name",name);
            json.put("phone",phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private String buildVerifyJson (){
        JSONObject json = new JSONObject();
        try {
            json.put("otp", otpInput.getText().toString());
            // Uses the phone from the last OTP request, not the current field text; before any
            // request the field still holds its initial value.
            json.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void requestOtp(){
        if ( validateInputs()) {
            NetworkChecker checker = new NetworkChecker(getApplicationContext());
            if (checker.isConnected()) {
                try {
                    // Not cancelable, so the user cannot dismiss it; the dialog is passed to
                    // OtpSentCallback along with this activity.
                    ProgressDialog pd = new ProgressDialog(this);
                    pd.setCancelable(false);
                    pd.setMessage("Sending OTP..");
                    pd.show();

                    HttpPostTask sendTask = new HttpPostTask(this, buildRegisterJson(), ApiUrls.loginUrl, new OtpSentCallback(this, pd));
                    sendTask.execute();

                } catch (Exception e) {
                    System.out.println("User : Profile Page Exception" + e);
                }
            } else {
                Snackbar.make(rootView, "No Internet Connection", Snackbar.LENGTH_LONG).show();
            }

        }
    }

    /**
     * A name of up to 25 characters passes, and the phone must be exactly 10 characters, all
     * digits. Only the first failed check shows a Toast; for example, "98765abcde" gives "Invalid
     * Phone Number.".
     */
    public boolean validateInputs() {
        boolean valid = false;
        if (nameInput.getText().toString().length()>25){
            Toast.makeText(this, "Name must be less than 25 characters", Toast.LENGTH_SHORT).show();
        }else{
            if (phoneInput.getText().toString().length()==10) {
                if ((phoneInput.getText().toString()).matches("^[0-9]{10}$")) {
                    valid = true;
                } else {
                    Toast.makeText(this, "Invalid Phone Number.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this,"Phone Number must be of 10 digits", Toast.LENGTH_SHORT).show();
            }
        }
        return valid;
    }


    /**
     * Every path ends in requestOtp. It runs directly when the permission is granted or a
     * rationale would be shown; otherwise it runs after onRequestPermissionsResult, which calls it
     * whether or not permission was granted.
     */
    public void checkSmsPermission(){
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECEIVE_SMS) ) {
                // Without the permission the OTP can still be typed in by hand
                requestOtp();
            }
            else{
                ActivityCompat.requestPermissions(this,
                        new String [] {Manifest.permission.RECEIVE_SMS},
                        permissionRequestCode);
            }
        }else{
            requestOtp();
        }
    }

    /**
     * Unlike requestOtp, no input check is made here, and the dialog keeps the default cancelable
     * setting.
     */
    public void verifyOtp(){
        NetworkChecker checker = new NetworkChecker(getApplicationContext());
        if (checker.isConnected()) {
            try {

                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage("Verifying OTP..");
                pd.show();

                HttpPostTask sendTask = new HttpPostTask(this, buildVerifyJson(), ApiUrls.otpVerifyUrl, new OtpVerifiedCallback(this, pd));
                sendTask.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(rootView, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
            backPressedOnce = false;
            System.out.println(backPressedOnce);
        } else {
            finish();
            System.out.println(backPressedOnce);
        }
        System.out.println(backPressedOnce);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_user_login);

        rootView = findViewById(android.R.id.content);
        nameInput = (EditText) findViewById(R.id.editName);
        phoneInput = (EditText) findViewById (R.id.editPhone) ;
        nextButton = (Button) findViewById (R.id.nextButton);
        session = new UserPrefs (getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // finish does not stop onCreate, so the receiver and button listener below are still set
        // up for the closing activity.
        if (session.isLoggedIn()){
            Intent intent = new Intent(this, MessageActivity.class);
            startActivity(intent);
            finish();
        }

        // Created once here; registration waits for onResume.
        smsReceiver = new OtpSmsReceiver(this);
        nextButton.setOnClickListener(new LoginClickListener (this));
    }

    @Override
    public void onPause(){
        super.onPause();
        if(receiverRegistered){
            unregisterReceiver(smsReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Both branches call requestOtp, since the OTP can also be entered by hand without SMS
        // access.
        switch (requestCode) {
            case permissionRequestCode: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestOtp();
                }else{
                    requestOtp();
                }
                return;
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(!receiverRegistered){
            // Registered with the activity context, matching the unregisterReceiver call in
            // onPause.
            registerReceiver(smsReceiver, new IntentFilter("OTP_VERIFY"));
            receiverRegistered = true;
        }
    }
}
