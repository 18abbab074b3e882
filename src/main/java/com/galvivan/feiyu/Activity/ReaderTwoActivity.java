/*
 * Lists the current user's subscription entries and sends subscription changes when the screen
 * pauses. The adapter gets the shared ReaderList of ids and a ReadClick callback. When it calls
 * ReaderOnclick, a logged-out user is sent to the login screen and a logged-in one sets isHas. The
 * list is fetched once per create for userID and appended on the UI thread; tapping a row opens
 * SubscribeContentActivity with that entry's fields. On pause, when isHas is set, postMessage
 * joins ReaderList with commas and sends it with userID.
 */
package com.galvivan.feiyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivan.feiyu.Adapter.ReaderTwoAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.ReaderTwoApi;
import com.galvivan.feiyu.model.ReaderTwo;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;

import java.util.ArrayList;
import java.util.List;

public class ReaderTwoActivity extends BaseActivity {
    private List<ReaderTwo> data;
    private ListView list;
    private RelativeLayout backRe;
    private ReaderTwoAdapter adapter;
    private String userID;
    /**
     * Ids sent by postMessage. The same list object is passed to the adapter, so any change the
     * adapter makes to it is what gets sent.
     */
    List<String> ReaderList = new ArrayList<String>();
    /**
     * Callback the adapter calls; this activity's implementation decides between prompting login
     * and marking a send as pending.
     */
    public static interface ReadClick {
        public void ReaderOnclick();
    }
    /**
     * Pending-send flag: set by ReaderOnclick when logged in or by a failed send, and cleared in
     * onPause once a send starts.
     */
    public Boolean isHas = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readertwo);
        backRe = (RelativeLayout) findViewById(R.id.title_back_re);
        backRe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishActivityWithAnim();
            }
        });
        TextView titleT = (TextView) findViewById(R.id.title_text);
        titleT.setText("订阅列表 ");
        list = (ListView) findViewById(R.id.reader_listview);
        data = new ArrayList<ReaderTwo>();
        adapter = new ReaderTwoAdapter(data, this, ReaderList, new ReadClick() {

            public void ReaderOnclick() {

                // Logged out: opens the login screen with toUserInfo false and marks nothing as
                // pending.
                if (!GlobalParams.hasLogin)
                {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toUserInfo", false);
                    startActivityWithSlideAnimation(LoginBeforeActivity.class, bundle);
                }
                else
                {
                    isHas = true;
                }

            }
        });
        // Read here for the first load and again in onResume, after a login from this screen.
        userID = GlobalParams.user.getUser_id();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent aIntent = new Intent(ReaderTwoActivity.this, SubscribeContentActivity.class);
                // The list has no header views, so the position indexes data directly.
                aIntent.putExtra("book_id", data.get(position).getId() + "");
                aIntent.putExtra("name", data.get(position).getName());
                aIntent.putExtra("info", data.get(position).getInfo());
                aIntent.putExtra("pic", data.get(position).getPic());
                startActivity(aIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // Runs once per create and only appends, so data does not need clearing first.
        getData();
    }

    private void getData() {
        // Filled by the task and put into data by the callback, on the UI thread that the list
        // reads data on.
        final List<ReaderTwo> fetched = new ArrayList<ReaderTwo>();
        Callback call = new Callback() {
            @Override
            public void handleResult(String result) {
                if (result.equals("true")) {
                    data.addAll(fetched);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), "获取数据错误", Toast.LENGTH_SHORT).show();
                }
            }
        };
        new DataAsyncTask(call, true) {
            @Override
            protected String doInBackground(String... params) {
                try {
                    ReaderTwoApi reader = new ReaderTwoApi();
                    // Any exception, including one from the request, reaches the callback as
                    // "false" and shows the error toast.
                    List<ReaderTwo> read = reader.getBookList(userID);
                    fetched.addAll(read);
                    return "true";
                } catch (Exception e) {
                }
                return "false";
            }

        }.executeProxy("");
    }

    private void postMessage() {
        Callback call = new Callback() {
            @Override
            public void handleResult(String result) {
                // A failed send is sent again on the next pause.
                if (!result.equals("true")) {
                    isHas = true;
                }
            }
        };
        new DataAsyncTask(call, false) {
            @Override
            protected String doInBackground(String... params) {
                try {
                    String supID = "";
                    // Joins the ids with commas, e.g. ["4", "9", "12"] becomes "4,9,12"; an empty
                    // list gives an empty string.
                    for (int j = 0; j < ReaderList.size(); j++) {
                        if (j == 0) {
                            supID += ReaderList.get(j);
                        } else {
                            supID += "," + ReaderList.get(j);
                        }
                    }
                    ReaderTwoApi reader = new ReaderTwoApi();
                    // A null reply counts as a failed send.
                    if (reader.SendBook(supID, userID) == null) {
                        return "false";
                    }
                    // Set only after a non-null reply.
                    GlobalParams.firstSubscribe = true;
                    return "true";

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "false";
            }

        }.executeProxy("");
    }

    public void onResume() {
        super.onResume();
        // Refreshed here because postMessage reads userID later, on its background thread.
        userID = GlobalParams.user.getUser_id();
    }

    public void onPause() {
        super.onPause();
        // The flag is cleared after posting, so later pauses do not resend unchanged
        // subscriptions; a failed send sets it again.
        if (isHas) {
            postMessage();
            isHas = false;
        }
    }

}
