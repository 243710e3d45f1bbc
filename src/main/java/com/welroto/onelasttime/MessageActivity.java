/*
 * Hosts the main screen after login: a ViewPager with three tabs for choosing, received and sent
 * messages, a toolbar with logout, and the push setup. onCreate builds the tabs, hands a launching
 * intent with Type 1 to onNewIntent, and starts GcmIntentService with a register request. Incoming
 * messages reach the static InboxFragment list by two paths: onNewIntent for notification intents,
 * and MessageReceiver for local broadcasts. MessageReceiver is registered only between onResume
 * and onPause.
 */
package com.welroto.onelasttime;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.welroto.onelasttime.model.Message;
import com.welroto.onelasttime.service.GcmIntentService;
import com.welroto.onelasttime.ui.TabsPagerAdapter;
import com.welroto.onelasttime.util.UserPrefs;

public class MessageActivity extends AppCompatActivity {
    TabsPagerAdapter pagerAdapter;
    UserPrefs session ;
    private BroadcastReceiver messageReceiver;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * True until the first back press; nothing in this class sets it back, so once it is cleared
     * every later press finishes the activity.
     */
    private boolean backPressedOnce = true;

    /**
     * Tab order sets the page indexes: 0 is select, 1 is received and 2 is sent, and onNewIntent
     * relies on index 1 being the inbox.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(new MessageListFragment(), " Select Message ");
        pagerAdapter.addFragment(new InboxFragment(), "Received Messages ");
        pagerAdapter.addFragment(new OutboxFragment(), "Sent Messages ");
        viewPager.setAdapter(pagerAdapter);
    }

    private void startGcmRegistration() {
        Intent gcmIntent = new Intent(this, GcmIntentService.class);
        gcmIntent.putExtra("key", "register");
        startService(gcmIntent);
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
        setContentView(R.layout.activity_message);

        session  = new UserPrefs (getApplicationContext());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // Read after setupViewPager because onNewIntent moves the pager to the inbox page, so the
        // adapter must already be set.
        int type = getIntent().getIntExtra("Type",0);
        if (type==1){
            onNewIntent(getIntent());
        }

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        startGcmRegistration();
        // Only created here; registration with the local broadcast manager waits for onResume.
        messageReceiver = new MessageReceiver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_login, menu);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        int type = intent.getIntExtra("Type", 0);
        if (type == 1) {                    //TYPE FOR INCOMING MESSAGE
            try{
                // Extras are read by the same names MessageReceiver uses for push broadcasts; a
                // missing extra gives null.
                Message msg = new Message(intent.getStringExtra("Message"),
                                          intent.getStringExtra("Name"),
                                          intent.getStringExtra("Number"),
                                    intent.getStringExtra("Time"));
                InboxFragment.messages.add(msg);
                InboxFragment.adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Runs for every new intent, whatever its Type, so the received tab is shown even when
        // nothing was added.
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {

            // Stored user data is cleared before the login screen opens, and finish removes this
            // screen from the back stack.
            session.clearPrefs();
            startActivity(new Intent(this, UserLoginActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so broadcasts are not delivered while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered once per action, and MessageReceiver tells them apart by
        // the intent action.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("pushNotification"));
    }

}
