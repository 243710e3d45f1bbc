/*
 * Shows a paged list of messages the user can choose from, fetched from the server fifteen at a
 * time. onCreateView resets paging, binds MessageListAdapter to the messages list and loads the
 * first page, and onViewCreated then adds the scroll listener. loadMessages posts a start and
 * count request whose reply goes to MessageListCallback. parseMessages turns a reply into Contact
 * records while moving offset forward. Paging state lives in package-visible fields rather than
 * being passed between calls.
 */
package com.welroto.onelasttime;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welroto.onelasttime.model.Contact;
import com.welroto.onelasttime.ui.MessageListAdapter;
import com.welroto.onelasttime.util.ApiUrls;
import com.welroto.onelasttime.util.HttpPostTask;
import com.welroto.onelasttime.util.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListFragment extends Fragment {
    ProgressBar progressBar;
    ListView listView;
    Context context ;
    View rootView;
    MessageListAdapter adapter;
    /**
     * Passed to MessageListAdapter in onCreateView and emptied there on each new view.
     */
    ArrayList messages = new ArrayList();
    /**
     * Start index of the next page to request; parseMessages adds pageSize to it after each status
     * 200 reply.
     */
    int offset = 0;
    int pageSize = 15;
    /**
     * Cleared when loadMessages finds no connection; if the Snackbar fails, the Toast path leaves
     * it unchanged.
     */
    boolean loading = false;

    public void loadMessages(){
        NetworkChecker checker = new NetworkChecker(getActivity().getApplicationContext());
        if (checker.isConnected()) {
            // MessageListCallback hides the bar when the response arrives.
            progressBar.setVisibility(View.VISIBLE);
            HttpPostTask task = new HttpPostTask(getActivity(), buildPageJson(), ApiUrls.allMessagesUrl, new MessageListCallback(this));
            task.execute();
        }else{
            // The Snackbar needs rootView, which is set in onCreateView; if it throws, a Toast is
            // shown instead.
            try{
                Snackbar.make(rootView, "No Internet Connection", Snackbar.LENGTH_LONG).show();
                loading = false;
            }catch (Exception e){
                Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * With offset 30 and pageSize 15 this yields {"start":30,"count":15}; a failed put leaves that
     * key out but the JSON text is still returned.
     */
    public String buildPageJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("start", offset);
            json.put("count", pageSize);
        } catch (Exception e){
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_message, container, false);
        context = getActivity();
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        listView = (ListView) v.findViewById(R.id.listView);
        // Each new view starts paging from the first record, with the kept list emptied.
        offset = 0;
        messages.clear();

        rootView = v;

        adapter = new MessageListAdapter(context, R.layout.fragment_message, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MessageItemClickListener (this));
        // Called after the adapter is set on the list and after offset is reset to 0, so the first
        // request starts at record 0.
        loadMessages();

        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fabsend);
        fab.setOnClickListener(new NewMessageClickListener(this));

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        // Set here, after onCreateView has assigned listView, so the scroll listener is attached
        // to the list of the current view.
        listView.setOnScrollListener(new MessageListScrollListener(this));
    }

    /**
     * Status 200 advances offset by pageSize however many items arrive; for example offset 30 becomes
     * 45 even if 3 are returned. Any other status returns an empty list and leaves offset unchanged.
     * A parse error part way returns the records read so far, after offset has already moved. Each
     * item becomes a Contact built from id and text.
     */
    public ArrayList parseMessages(String result) {
        ArrayList records = new ArrayList();
        try{
            JSONObject jsonObject = new JSONObject (result);
            if (jsonObject.getInt("status")==200){
                offset += pageSize;
                JSONArray messages = jsonObject.getJSONArray("data");
                int messagesLen = messages.length();
                JSONObject message;
                for (int i = 0; i < messagesLen; i++) {
                    message = messages.getJSONObject(i);
                    Contact msg = new Contact(message.getInt("id"),
                                   message.getString("text"));
                    records.add(msg);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return records;
    }

}
