/*
 * Composes and sends one message to a ten-digit phone number, either typed or picked from the
 * device contacts. When started with Flag 1 it edits an existing message: the id and text extras
 * prefill the form, and the id is sent back only if the text is unchanged. The contact path runs
 * pickContact, then the READ_CONTACTS permission request if needed, then launchContactPicker and
 * onActivityResult, which normalizes the chosen number into the contact field. sendMessage
 * validates the inputs, checks connectivity and posts the JSON body to the send endpoint, leaving
 * the result to SendResultCallback.
 */
package com.welroto.onelasttime;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welroto.onelasttime.util.ApiUrls;
import com.welroto.onelasttime.util.HttpPostTask;
import com.welroto.onelasttime.util.NetworkChecker;
import com.welroto.onelasttime.util.UserPrefs;

import org.json.JSONObject;

public class SendMessageActivity extends AppCompatActivity {

    private Button sendButton ;
    private EditText messageInput ;
    EditText contactInput ;
    UserPrefs session;
    ProgressBar progressBar;
    View contentView ;
    /**
     * Text the activity opened with in edit mode; it is compared with the current text to decide
     * which id is sent.
     */
    String originalText = "";
    int messageId;
    /**
     * 1 means edit mode, read from the Flag extra in onCreate; any other value means a new
     * message.
     */
    int flag = 0;
    /**
     * 111 tags the READ_CONTACTS permission request matched in onRequestPermissionsResult; 133
     * tags the contact picker launch.
     */
    final int permissionRequestCode = 111;
    final int pickContactRequestCode = 133;
    private ImageView phoneIcon;
    /**
     * Created at field initialization, before onCreate, and attached to the phone icon there.
     */
    View.OnClickListener pickContactListener = new PickContactClickListener(this);


    private String buildRequestJson(){
        // Stays -1, the value sent for a new message, unless the edit case below applies.
        int id = -1;
        JSONObject json = new JSONObject();
        try {
            json.put("text", messageInput.getText().toString());
            json.put("sender", session.getPhone());
            json.put("reciever", contactInput.getText().toString());
            // Case is ignored: when opened with "Hello", a body of "hello" still sends messageId,
            // while "Hello!" sends -1.
            if( flag==1 && messageInput.getText().toString().equalsIgnoreCase(originalText)){
                id = messageId;
            }
            json.put("id", id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    /**
     * Strips spaces, parentheses and dashes, then keeps the last ten characters for lengths 10 to
     * 13. For example "+1 (555) 123-4567" becomes "+15551234567", length 12, so the first two
     * characters are dropped to give "5551234567". Other characters, such as a plus sign, are
     * counted rather than removed, and any other length returns the marker "INVALID".
     */
    public String normalizePhone(String phoneNumber) {
        phoneNumber = phoneNumber.replaceAll("\\s", ""); //Remove All White Spaces
        phoneNumber = phoneNumber.replaceAll("[()]", ""); //Remove Brackets
        phoneNumber = phoneNumber.replaceAll("-", "");  //Remove Dashes. To support +1-XXX-XXX-XXXX Format
        int len = phoneNumber.length();
        if (len==10){
            return phoneNumber;
        }
        else if (len==11){
            return phoneNumber.substring(1); //To normalize numbers with intl prefix like (1-XXX-XXX-XXXX)
        }
        else if (len==12){
            return phoneNumber.substring(2); //To normalize numbers with intl prefix like (IN)...(91-XXXX-XXX-XXX)
        }
        else if (len==13){
            return phoneNumber.substring(3); //To normalize numbers with intl prefix like (IN)...(+91-XXXX-XXX-XXX)
        }
        else{
            return "INVALID";  //the received number is not of 10 to 13 digits.
        }
    }

    public  void sendMessage(){
        // validateInput shows its own Toast on failure, so nothing more is shown here.
        if(validateInput()){
            NetworkChecker checker = new NetworkChecker(getApplicationContext());
            if (checker.isConnected()) {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    HttpPostTask sendTask = new HttpPostTask(this, buildRequestJson(), ApiUrls.sendMessageUrl, new SendResultCallback(this));
                    sendTask.execute();

                }catch(Exception e){
                    e.printStackTrace();
                }
            } else {
                try {
                    // If the Snackbar cannot be shown on contentView, the error is printed and a
                    // Toast is used instead.
                    Snackbar.make(contentView, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void pickContact(){
        // Without the permission, the request is made, also when a rationale should be shown,
        // and onRequestPermissionsResult continues.
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String [] {Manifest.permission.READ_CONTACTS},
                    permissionRequestCode);
        }else{
            launchContactPicker();
        }
    }

    public void launchContactPicker(){
        Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(pickContact, pickContactRequestCode);
    }

    /**
     * Lets code outside the class run the default back handling of the superclass, which finishes
     * the activity.
     */
    public void callSuperBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode,  Intent data){
        // Only results carrying data are read; requestCode and resultCode are not checked.
        if (data!=null){
            Uri contactUri = data.getData();
            // The last URI segment is taken as the phone row _ID for the query below.
            String contactId = contactUri.getLastPathSegment();
            Cursor c =  getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID+"=?", new String[]{contactId}, null);
            int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // Exactly one matching row is needed; with none or several the contact field is left
            // unchanged.
            if (c.getCount() == 1 && c.moveToFirst()) {
                String phoneNumber = c.getString(phoneIndex);
                String normalizedPhoneNumber = normalizePhone(phoneNumber);
                if (normalizedPhoneNumber.equalsIgnoreCase("INVALID")){
                    Toast.makeText(this, "Number Format Not Supported", Toast.LENGTH_SHORT).show();
                }else {
                    contactInput.setText(normalizedPhoneNumber);
                }
            }
            // Closed after the query whether or not a number was used.
            c.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // A denied or empty result does nothing; tapping the icon again runs pickContact
                // and its permission check once more.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchContactPicker();
                }
                return;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        sendButton = (Button) findViewById(R.id.sendButton);
        messageInput = (EditText) findViewById(R.id.editMessage);
        contactInput = (EditText) findViewById (R.id.editContact);
        session = new UserPrefs (getApplicationContext());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        phoneIcon = (ImageView) findViewById(R.id.imageViewEditPhone);
        contentView = findViewById(android.R.id.content);

        Intent intent = getIntent();
        flag = intent.getIntExtra("Flag", 0);

        // In edit mode a missing id extra gives -1, and a missing text extra leaves originalText
        // null.
        if (flag==1){
           messageId = intent.getIntExtra("id",-1);
           originalText = intent.getStringExtra("text");
           messageInput.setText(originalText);
        }

        sendButton.setOnClickListener(new SendButtonClickListener (this));
        phoneIcon.setOnClickListener(pickContactListener);
    }


    /**
     * Checks run in order and only the first failure shows a Toast: text of 800 or more
     * characters, then a contact not exactly 10 characters, then one that is not all digits. So
     * "12345abcde" gives "Invalid Phone Number." and a 9-digit number gives the length message.
     */
    public boolean validateInput() {
        boolean valid = false;
        if (messageInput.getText().toString().length()>799){
            Toast.makeText(this, "Message Must Be Less Than 800 Characters", Toast.LENGTH_SHORT).show();
        }else{
            if (contactInput.getText().toString().length()==10) {
                if ((contactInput.getText().toString()).matches("^[0-9]{10}$")) {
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
}
