/*
 * Guards sending in SendMessageActivity. A click sends through sendMessage, unless the typed
 * contact equals the user's own stored phone, in which case a notice is shown instead.
 */
package com.welroto.onelasttime;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

class SendButtonClickListener implements View.OnClickListener {

    final SendMessageActivity activity;

    SendButtonClickListener(SendMessageActivity sendMessageActivity) {
        this.activity = sendMessageActivity;
    }

    @Override
    public void onClick(View view) {
        // Plain string equality, so the same number typed with a prefix or extra spaces is not
        // treated as the user's own.
        if(activity.session.getPhone().equals(activity.contactInput.getText().toString())){
            try{
                Snackbar.make(view, "We believe, You would not like to message yourself!!",Snackbar.LENGTH_LONG).show();
            } catch(Exception e){
                e.printStackTrace();
                Toast.makeText(activity,"We believe, You would not like to message yourself!!",
                        Toast.LENGTH_LONG).show();
            }

        }
        else{
            activity.sendMessage();

        }
    }

}
