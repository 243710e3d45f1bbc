/*
 * Shows the messages the user has sent in a list. onCreateView inflates the layout, finds the
 * progress bar and list, creates the UserPrefs session and then calls loadMessages. When the
 * device is online, loadMessages posts the phone number as JSON to the sent URL. The response goes
 * to OutboxCallback, which calls back into parseMessages and replaces the static messages and
 * adapter fields. The session must be set before loadMessages runs, because buildRequestJson reads
 * it.
 */
package com.welroto.onelasttime;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welroto.onelasttime.model.Message;
import com.welroto.onelasttime.ui.MessageAdapter;
import com.welroto.onelasttime.util.ApiUrls;
import com.welroto.onelasttime.util.HttpPostTask;
import com.welroto.onelasttime.util.NetworkChecker;
import com.welroto.onelasttime.util.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutboxFragment extends Fragment {

    View rootView;
    ListView listView;
    /**
     * Static, so one list and one adapter are shared by every OutboxFragment instance, and each
     * response replaces them wholesale.
     */
    static ArrayList<Message> messages = new ArrayList<>();
    static MessageAdapter adapter;
    UserPrefs session;
    ProgressBar progressBar;

    public void loadMessages(){

        NetworkChecker checker = new NetworkChecker(getActivity().getApplicationContext());

        if(checker.isConnected()){

            progressBar.setVisibility(View.VISIBLE);
            new HttpPostTask(getActivity(), buildRequestJson(), ApiUrls.sentUrl,
                    new OutboxCallback(this)).execute();
        }
        else{
            // When offline nothing is sent. rootView is not yet attached while this runs from
            // onCreateView, so if the Snackbar cannot be shown, a Toast with the same text is used
            // instead.
            try {
                Snackbar.make(rootView, "No Internet Connection",Snackbar.LENGTH_LONG).show();
            } catch (Exception e){
                Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public String buildRequestJson(){
        // Produces a body such as {"phone":"12345"}; a failed put is only logged, which leaves the
        // object without the key.
        JSONObject object = new JSONObject();
        try{
            object.put("phone",session.getPhone());
        }catch(Exception e){
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_received_message, container, false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        listView = (ListView)rootView.findViewById(R.id.listViewReceived);

        session = new UserPrefs(getActivity().getApplicationContext());
        loadMessages();

        return rootView;
    }

    public ArrayList<Message> parseMessages(String output) {
        ArrayList<Message> messageList = new  ArrayList<>();
        // Parses in the device's default time zone; a timestamp that does not fit this pattern
        // makes parse throw.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            //Read Json
            JSONObject jObject = new JSONObject(output);
            int returnStatus = jObject.getInt("status");
            // Any other status yields an empty list rather than an error.
            if(returnStatus == 200){
                JSONArray jArray = jObject.getJSONArray("data");
                System.out.print("Num Ent " + jArray.length());
                for(int index = 0; index < jArray.length(); index++){
                    JSONObject innerObject = jArray.getJSONObject(index);
                    // If an entry fails, the loop stops there and the entries added so far are
                    // still returned, so a bad third timestamp leaves two messages.
                    long millis = inFormat.parse(innerObject.getString("timestamp")).getTime();
                    // Turns the timestamp into a phrase relative to now at second resolution, so
                    // one five minutes old becomes "5 minutes ago".
                    String time = (String)DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                    messageList.add(new Message(innerObject.getString("text"), innerObject.getString("name"), innerObject.getString("number"), time));
                }

            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return messageList;
    }

}
