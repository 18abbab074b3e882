/*
 * Shows the day's task page for the signed-in user in a WebView, with JavaScript and zoom turned
 * on, and a progress bar that follows the page load. The URL is built from the id of
 * GlobalParams.user, so that user has to be set before this screen opens. A back area in the title
 * bar closes the screen with the base class's animated finish.
 */
package com.galvivan.feiyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivan.feiyu.Adapter.MyTaskAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.model.Task;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.GlobalParams;

import java.util.List;

public class MyTAskActivity extends BaseActivity {
    private RelativeLayout backRe;
    private WebView web;
    private MyTaskAdapter adapter;
    private List<Task> data;
    ProgressBar pb;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask);

        backRe = (RelativeLayout) findViewById(R.id.title_back_re);
        // Tapping the title bar's back area closes the screen through finishActivityWithAnim from
        // BaseActivity.
        backRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnim();
            }
        });

        TextView mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText("今日任务");

        web = (WebView) findViewById(R.id.mytask_webView);
        pb = (ProgressBar) findViewById(R.id.mytask_progress);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        web.setWebChromeClient(new ProgressChromeClient());
        // Reads the id from GlobalParams.user, which has to be non-null here or onCreate throws
        // before the page loads.
        user_id = GlobalParams.user.getUser_id();
        // The user id goes into the path just before the .html suffix, so each user gets their own
        // task page.
        web.loadUrl("http://tasks.example/index.php?s=/Home/app/daytask/userid/"
                + user_id + ".html ");
    }

    /**
     * Passes each progress report from the WebView, from 0 to 100, to pb so that the bar follows
     * the page load, and still calls the parent method afterwards.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            // 如果进度条加载到100%则隐藏进度
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


}
