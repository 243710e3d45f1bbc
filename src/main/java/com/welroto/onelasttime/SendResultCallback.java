/*
 * Interprets the server's reply to a send request from SendMessageActivity. It hides the progress
 * bar and then reads "eligible": 0 and -1 each show a refusal notice. Any other value means the
 * send was attempted, so "sms_status" decides between a success toast followed by leaving the
 * screen and an error toast.
 */
package com.welroto.onelasttime;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import com.welroto.onelasttime.util.ResponseListener;

class SendResultCallback implements ResponseListener{
    final SendMessageActivity activity;

    SendResultCallback(SendMessageActivity sendMessageActivity) {
        this.activity = sendMessageActivity;
    }

    @Override
    public void onResponse(String output) {

        activity.progressBar.setVisibility(View.GONE);
        //Handle Response
        try{
            JSONObject jObject = new JSONObject(output);
            int response = jObject.getInt("eligible");
            if(response == 0){
                // If the Snackbar cannot be shown on contentView, the same text is shown as a
                // Toast.
                try{
                    Snackbar.make(activity.contentView, "Oops!! You can message a person only once",Snackbar.LENGTH_LONG).show();
                } catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(activity,"Oops!! You can message a person only once",
                            Toast.LENGTH_LONG).show();
                }

            }
            else if(response == -1){
                Toast.makeText(activity,"Message Must Be Less Than 800 Characters",
                        Toast.LENGTH_SHORT).show();
            }
            else{
                // Read only for other eligible values. For example,
                // {"eligible":1,"sms_status":200} shows success and calls callSuperBackPressed,
                // while {"eligible":1} alone throws here and ends in the error toast below.
                int responseStatus = jObject.getInt("sms_status");
                if(responseStatus == 200) {
                    Toast.makeText(activity,"Message Sent Successfully",
                            Toast.LENGTH_SHORT).show();
                    activity.callSuperBackPressed();
                } else
                    Toast.makeText(activity,"Some Error Occured..Please Try Again..",
                            Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e){
            e.printStackTrace();
            // HttpPostTask already reports a missing response.
            if(output != null)
                Toast.makeText(activity,"Some Error Occured..Please Try Again..",
                        Toast.LENGTH_SHORT).show();
        }
    }
}
