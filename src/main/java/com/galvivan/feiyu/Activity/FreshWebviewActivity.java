/*
 * Shows one news article in a WebView, with a comment list, a danmu of comments that step through
 * four slots, and a bottom bar for commenting, replying, collecting and sharing. onCreate starts
 * two background loads. getNewsInfo fills resultString, whose URL is then loaded and whose flag
 * sets the collect icon. getData fills allData and data, after which Danmu builds commentsList and
 * picList and setTime drives mHandler step by step. User actions are queued in commentList,
 * rePlyList, shareType, zanList and the hasShare, hasCollect, hasComment and moodNum fields, and
 * each action sets hasPost to false. onPause then calls postMessage once to send the whole batch
 * through UserApi.readNews and clear the lists.
 */
package com.galvivan.feiyu.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.galvivan.feiyu.Adapter.CommentAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.CommenApi;
import com.galvivan.feiyu.api.NewsList;
import com.galvivan.feiyu.api.UserApi;
import com.galvivan.feiyu.model.Comment;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.net.NetUtil;
import com.galvivan.feiyu.share.ShareSDK;
import com.galvivan.feiyu.tool.AppConfig;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.MyListView;
import com.galvivan.feiyu.tool.PromptManager;
import com.galvivan.feiyu.tool.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetJavaScriptEnabled")
public class FreshWebviewActivity extends BaseActivity {
    /**
     * Article info from NewsList.getNewsInfo, written by the background task in onCreate. Index 0
     * is loaded as the page URL, and index 12 equal to "1" marks the article as collected. The
     * whole array is also handed to ShareSDK.showShare. It stays null until that task has run.
     */
    String[] resultString;
    /**
     * The activity itself, used to reach getLayoutInflater when building popups.
     */
    Context cls;
    MyListView list;
    /**
     * Shared by comment, smilePop and commentPopu: each call replaces the previous window, and the
     * send and dismiss handlers act on whichever window was built last.
     */
    PopupWindow popuWindow;
    ProgressBar pb;
    InputMethodManager imm;
    private RelativeLayout BackRe;
    private ImageView commentIm;
    private ImageView shareIm;
    private ImageView smileIm;
    private ImageView CollectIm;
    private LinearLayout linear;
    EditText editText;
    private LinearLayout lin;
    private CommentAdapter adapter;// 评论适配器;

    private List<Comment> allData;// 全部评论数据
    private List<Comment> data;// 原始评论数据
    RelativeLayout re;
    private TextView toComment;
    WebView webView;
    private int page;// 页码
    private int newsid;// 新闻ID
    private Button commentButton;// 提交评论按钮
    private EditText commentEditText;// 提交评论的EDITTEXT
    /**
     * Stays 0 until a logged-in share callback in SharePop sets it to 1; it is never set back, so
     * every later batch repeats it.
     */
    private int hasShare;// 是否点击了分享-1是2不是
    /**
     * Starts at 0, meaning untouched. It becomes 1 if the server reports the article as collected,
     * then toggles between 1 and 2 on each collect tap; only the state at the next pause is sent.
     */
    private int hasCollect;// 是否点击了收藏-1是2不是
    /**
     * Set to 1 once a top-level comment is sent and never reset, so every later batch carries 1.
     */
    private int hasComment;// 是否进行了评论
    /**
     * 0 until a mood is picked, then 1 to 5, matching im1 to im5 in smilePop and the order of
     * moods, so moods[moodNum - 1] is the unselected image of the current mood.
     */
    private int moodNum;
    /**
     * Set by replyComment and copied into comment_num of the reply when the send button files it.
     */
    private int replyCommentId;// 回复其他人的评论的ID
    private boolean hasMood;// 是否点击了心情
    private Fresh newsFresh;// 新闻实体类
    /**
     * Read from AppConfig in onCreate. The danmu timer checks it on each tick and stops itself
     * once it is false.
     */
    private boolean canShowDan = true;// 是否显示弹幕
    /**
     * True from replyComment until the next send or until the comment field loses focus. It makes
     * the send button file the text as a reply instead of a new comment.
     */
    private boolean isReply = false;// 是否是回复别个人评论
    /**
     * Message code for a danmu step; msg.obj carries the step number.
     */
    private final int REFRESH_VIEW = 0x01;// 界面刷新
    private shareCallback callback;// 分享点击，用做回调
    /**
     * Runs on the main thread, which is why the danmu TimerTask sends its steps here instead of
     * touching views from the timer thread. Step j moves comments through four slots. tv_third
     * fades in comment j-1, and tv_second shows j-2, sliding in from tv_third's position. The top
     * row shows j-3, alternating between tv_first and tv_first_two so one can fade out while the
     * other slides in.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    // Step number from setTime, running from 1 to commentsList.size() + 3; the
                    // three extra steps carry the last comment through the middle and top slots
                    // and then fade it out.
                    int j = (Integer) msg.obj;
                    // With one comment, step 1 shows it in tv_third, step 2 moves it to tv_second,
                    // step 3 moves it to tv_first and step 4 fades it out.
                    if (commentsList.size() == 1) {
                        if (j == 1) {
                            setThirdView(0);
                        } else if (j == 2) {
                            setSecondView(0);
                        } else if (j == 3) {
                            setFirstViewShow(tv_first, text1, imView1, 0);
                        } else if (j == 4) {
                            setFirstViewDisappear(tv_first);
                        }
                    } else if (commentsList.size() == 2) {
                        if (j == 1) {
                            setThirdView(0);
                        } else if (j == 2) {
                            // Calls run from the top slot down. setSecondView hides tv_third, so
                            // setThirdView has to come after it to show the next comment there
                            // again. In the same way, setFirstViewShow hides tv_second, and a
                            // following setSecondView fills it.
                            setSecondView(0);
                            setThirdView(1);
                        } else if (j == 3) {
                            setFirstViewShow(tv_first, text1, imView1, 0);
                            setSecondView(1);
                        } else if (j == 4) {
                            setFirstViewDisappear(tv_first);
                            setFirstViewShow(tv_first_two, text2, imView2, 1);
                        } else if (j == 5) {
                            setFirstViewDisappear(tv_first_two);
                        }
                    } else if (commentsList.size() == 3) {
                        if (j == 1) {
                            setThirdView(0);
                        } else if (j == 2) {
                            setSecondView(0);
                            setThirdView(1);
                        } else if (j == 3) {
                            setFirstViewShow(tv_first, text1, imView1, 0);
                            setSecondView(1);
                            setThirdView(2);
                        } else if (j == 4) {
                            setFirstViewDisappear(tv_first);
                            setFirstViewShow(tv_first_two, text2, imView2, 1);
                            setSecondView(2);
                        } else if (j == 5) {
                            setFirstViewDisappear(tv_first_two);
                            setFirstViewShow(tv_first, text1, imView1, 2);
                        } else if (j == 6) {
                            setFirstViewDisappear(tv_first);
                        }
                    } else {
                        if (j == 1) {
                            setThirdView(j - 1);
                        } else if (j == 2) {
                            setSecondView(j - 2);
                            setThirdView(j - 1);
                        } else if (j == 3) {
                            setFirstViewShow(tv_first, text1, imView1, j - 3);
                            setSecondView(j - 2);
                            setThirdView(j - 1);
                        } else if (j == commentsList.size() + 1) {
                            // Parity picks the top view. On even steps tv_first holds the outgoing
                            // comment and tv_first_two takes the new one, and on odd steps the
                            // reverse. This matches which view step j - 1 filled, since step 3
                            // always fills tv_first.
                            if (j % 2 == 0) {
                                setFirstViewDisappear(tv_first);
                                setFirstViewShow(tv_first_two, text2, imView2,
                                        j - 3);
                            } else {
                                setFirstViewDisappear(tv_first_two);
                                setFirstViewShow(tv_first, text1, imView1,
                                        j - 3);
                            }
                            setSecondView(j - 2);
                        } else if (j == commentsList.size() + 2) {
                            if (j % 2 == 0) {
                                setFirstViewDisappear(tv_first);
                                setFirstViewShow(tv_first_two, text2, imView2,
                                        j - 3);
                            } else {
                                setFirstViewDisappear(tv_first_two);
                                setFirstViewShow(tv_first, text1, imView1,
                                        j - 3);
                            }
                        } else if (j == commentsList.size() + 3) {
                            if (j % 2 == 0) {
                                setFirstViewDisappear(tv_first);
                            } else {
                                setFirstViewDisappear(tv_first_two);
                            }
                        } else if (j >= 4 && j <= commentsList.size()) {
                            if (j % 2 == 0) {
                                setFirstViewDisappear(tv_first);
                                setFirstViewShow(tv_first_two, text2, imView2,
                                        j - 3);
                            } else {
                                setFirstViewDisappear(tv_first_two);
                                setFirstViewShow(tv_first, text1, imView1,
                                        j - 3);
                            }
                            setSecondView(j - 2);
                            setThirdView(j - 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    // 表情数据
    int[] moods = {R.drawable.bishi_default, R.drawable.fennu_default,
            R.drawable.yiban_default, R.drawable.kelian_default,
            R.drawable.guzhang_default};
    // 首个头像
    private RelativeLayout tv_first;
    /**
     * Each slot is a layout with a text and an icon. The layout's tag holds the commentsList index
     * it shows, which the tap listeners in Danmu read.
     */
    private TextView text1;
    private ImageView imView1;
    // 两个头像
    private RelativeLayout tv_first_two;
    /**
     * Second top-row slot; it alternates with tv_first so one can fade out while the other slides
     * in.
     */
    private TextView text2;
    private ImageView imView2;
    // 3个头像
    private RelativeLayout tv_second;
    /**
     * Middle slot; setSecondView moves a comment into it from tv_third's position.
     */
    private TextView text3;
    private ImageView imView3;
    // 4个头像
    private RelativeLayout tv_third;
    /**
     * Entry slot, where each comment first fades in through setThirdView.
     */
    private TextView text4;
    private ImageView imView4;
    // 分享类型
    List<String> shareType = new ArrayList<String>();
    /**
     * Texts of new top-level comments waiting for the next postMessage batch, sent as a JSON
     * array.
     */
    List<String> commentList = new ArrayList<String>();
    /**
     * Handed to CommentAdapter; postMessage joins its entries with commas as the liked ids, then
     * clears it.
     */
    List<String> zanList = new ArrayList<String>();
    /**
     * Reply Comment objects, each with comment_num set to the replied comment's id, serialized as
     * a JSON array by postMessage.
     */
    List<Comment> rePlyList = new ArrayList<Comment>();
    /**
     * Read in onCreate and again in onResume, and sent with each batch.
     */
    String user_id;
    /**
     * True while nothing waits to be sent. Every queued action sets it to false, and onPause sends
     * the batch and sets it back.
     */
    private boolean hasPost = true;// 是否提交过信息
    private String isPush = "";// 可能是推送过来的
    /**
     * Daemon timer, so it does not keep the process alive. setTime creates a new one only when
     * this field is null.
     */
    Timer time = new Timer(true);// 弹幕跑动计时器
    /**
     * commentsList and picList are filled together from allData in Danmu. The same index therefore
     * gives a comment's text and its user icon, and it also finds that comment in allData for
     * replies.
     */
    ArrayList<String> commentsList = new ArrayList<String>();// 弹幕所需的评论
    ArrayList<String> picList = new ArrayList<String>();// 弹幕所需的头像

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newsid arrives as a string extra with "1" as the default; parseInt throws
        // NumberFormatException on any value that is not numeric.
        newsid = Integer
                .parseInt(getIntent().getExtras().getString("newsid", "1"));
        // Only the title, subtitle and title picture are kept, for SharePop.
        newsFresh = new Fresh();
        newsFresh.setNews_ftitle(getIntent().getExtras().getString(
                "news_ftitle"));
        newsFresh.setNews_title(getIntent().getExtras().getString("news_title"));
        newsFresh.setNews_titlepic(getIntent().getExtras().getString(
                "news_titlepic"));
        isPush = getIntent().getExtras().getString("isPush", "false");
        // user_id is refreshed in onResume as well, so the batch uses the user current at send
        // time.
        user_id = GlobalParams.user.getUser_id();
        cls = this;
        setContentView(R.layout.activity_webview);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Button last = (Button) findViewById(R.id.title_last);
        // The left title button reloads the page; the right one opens CommentActivity for this
        // newsid, as toComment does.
        last.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        Button next = (Button) findViewById(R.id.title_next);
        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("newsid", newsid);
                startActivityWithSlideAnimation(CommentActivity.class, bundle);
            }
        });
        // 获取设置里面是否打开了弹幕功能
        canShowDan = AppConfig.getDan();
        // The button image shows the saved setting. A tap flips canShowDan and saves it at once. A
        // running danmu stops on its next tick once the flag is off, while turning it back on only
        // changes the flag and the image.
        Button dan = (Button) findViewById(R.id.title_dan);
        if (canShowDan) {
            dan.setBackgroundResource(R.drawable.danmu_open);
        } else {
            dan.setBackgroundResource(R.drawable.danmu_close);
        }
        dan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                canShowDan = !canShowDan;
                // 保存弹幕开关状态
                AppConfig.setDan(canShowDan);
                if (canShowDan) {
                    v.setBackgroundResource(R.drawable.danmu_open);
                } else {
                    v.setBackgroundResource(R.drawable.danmu_close);
                }
            }
        });
        Callback call = new Callback() {

            @Override
            public void handleResult(String result) {
                // resultString is null when the task produced nothing; the page then stays blank
                // and the collect icon keeps its default.
                if (resultString != null) {
                    // 加载新闻正文数据
                    webView.loadUrl(resultString[0]);
                    // A "1" at index 12 starts the collect toggle at 1, so the first collect tap
                    // cancels instead of adding.
                    if ((resultString[12] != null)
                            && resultString[12].equals("1")) {// 该新闻是否被收藏
                        ImageView im = (ImageView) findViewById(R.id.webview_collect);
                        im.setBackgroundResource(R.drawable.collect_select);
                        hasCollect = 1;
                    }
                }
                if (resultString != null && !StringUtils.isEmpty(resultString[1])
                        && !resultString[1].equals("null")) {
                }
                if (resultString != null && !StringUtils.isEmpty(resultString[2])
                        && !resultString[2].equals("null")) {
                }
            }
        };
        // The background step only stores the array in resultString and returns "true"; the
        // callback above reads the field.
        new DataAsyncTask(call, false) {
            @Override
            protected String doInBackground(String... arg0) {
                // 获取新闻数据信息，数据为一数组
                NewsList dataN = new NewsList();
                resultString = dataN.getNewsInfo(newsid + "", "");
                return "true";
            }
        }.executeProxy("");

        pb = (ProgressBar) findViewById(R.id.webview_progress);
        re = (RelativeLayout) findViewById(R.id.webview_tocomment);
        linear = (LinearLayout) findViewById(R.id.tabc1);

        // Wires the bottom bar: the comment field, the send button, and the collect and share
        // layouts.
        init();// 底部工具区
        toComment = (TextView) findViewById(R.id.webview_comment_text);
        toComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("newsid", newsid);
                startActivityWithSlideAnimation(CommentActivity.class, bundle);
            }
        });
        // Disabled until there is something to show: getData's callback, or a sent comment,
        // enables it and sets its text.
        toComment.setEnabled(false);
        BackRe = (RelativeLayout) findViewById(R.id.title_back_re);
        BackRe.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityWithAnim();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        list = (MyListView) findViewById(R.id.webview_list);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript脚本
        webView.getSettings().setSupportZoom(false); // 设置是否支持变焦
        webView.getSettings().setBuiltInZoomControls(false); // 不启用内置缩放控件
        // Drives the progress bar and reveals the comment area once the page reaches 100.
        webView.setWebChromeClient(new ProgressChromeClient());// 设置WebChromeClient类
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 窄列布局
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // Both lists start empty and are filled by getData's callback. The adapter holds data, so
        // any change to data needs notifyDataSetChanged to show.
        allData = new ArrayList<Comment>();
        data = new ArrayList<Comment>();
        // The like callback only asks for login or marks a pending send; zanList, handed to the
        // adapter here, is what postMessage reads.
        adapter = new CommentAdapter(data,FreshWebviewActivity.this, zanList, new zanClick() {

            @Override
            public void zanOnclick() {
                if (!GlobalParams.hasLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toUserInfo", false);// 登陆成功之后不去个人资料页
                    startActivityWithSlideAnimation(
                            LoginBeforeActivity.class, bundle);
                } else {
                    hasPost = false;
                }
            }
        });
        adapter.isClick = true;
        list.setAdapter(adapter);
        getData();
        // A tap on a listed comment needs login, then switches the bottom field into reply mode
        // for that comment.
        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!GlobalParams.hasLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toUserInfo", false);// 登陆成功之后不去个人资料页
                    startActivityWithSlideAnimation(
                            LoginBeforeActivity.class, bundle);
                } else {
                    // position indexes data, the list the adapter shows.
                    Comment comItem = data.get(position);
                    replyComment(comItem);
                }
            }
        });
    }

    /**
     * 弹出评论
     * @param comItem
     */
    private void comment(final Comment comItem) {
        // Builds a reply popup for comItem. Its send button queues the reply in rePlyList with
        // comment_num set to comItem's id, and its field gets focus and the keyboard through
        // handler2 about 200 ms later.
        View view = ((Activity) cls).getLayoutInflater().inflate(
                R.layout.commentpop, null);
        popuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        popuWindow.setOutsideTouchable(true);// 点击外部，窗体消失
        popuWindow.setFocusable(true);// 允许pop可以响应事件
        popuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popuWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A transparent background drawable is set so that the outside-touch setting takes effect
        // and a tap outside closes the popup.
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popuWindow.setBackgroundDrawable(cd);
        final EditText edt = (EditText) view
                .findViewById(R.id.commentpop_send_edit);
        edt.setHint("回复" + comItem.getUser_name());
        // handler2 works on this field, so it has to point at the new field before the timer
        // fires.
        editText = edt;
        // The task runs once. It hands the focus work to handler2 on the main thread, because the
        // timer thread must not touch views, and then cancels its own timer, so the 1000 ms period
        // never repeats.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler2.sendEmptyMessage(0);
                timer.cancel();
            }
        };
        timer.schedule(task, 200, 1000);// 200ms后执行TimeTask的run方法
        Button btn = (Button) view.findViewById(R.id.commentpop_send_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text only shows a toast and keeps the popup open.
                if (StringUtils.isEmpty(edt.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_LONG).show();
                } else {
                    Comment comment = new Comment();
                    comment.setComments_content(edt.getText()
                            .toString());
                    comment.setComments_ctime(System
                            .currentTimeMillis() / 1000);
                    comment.setComment_num(comItem.getComments_id());
                    comment.setUser_icon(GlobalParams.user.getUser_icon());
                    comment.setUser_name("我");
                    FreshWebviewActivity.this.adapter.notifyDataSetChanged();
                    // The reply is not added to data, so the list does not show it; it only waits
                    // in rePlyList for postMessage.
                    rePlyList.add(comment);
                    popuWindow.dismiss();
                    Toast.makeText(getApplicationContext(),
                            "评论成功", Toast.LENGTH_LONG)
                            .show();
                    hasPost = false;
                }
            }
        });
        popuWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets the comment icon however the popup closes.
                commentIm.setBackgroundResource(R.drawable.com_default);
            }
        });

    }

    /**
     * 评论某人
     * @param comItem
     */
    private void replyComment(Comment comItem) {
        // Uses the bottom bar's comment field instead of a popup. It shows who is answered in the
        // hint, stores the target id and sets isReply. requestFocus then fires the focus listener
        // from init, which shows the send button and the keyboard. If the field loses focus before
        // sending, that listener clears isReply and the hint.
        final EditText edt = (EditText) findViewById(R.id.commentpop_send_edit);
        edt.setHint("回复" + comItem.getUser_name());
        replyCommentId = comItem.getComments_id();
        isReply = true;
        // 弹出软件盘
        edt.requestFocus();
    }

    /**
     * 实现弹幕效果一
     */
    private void Danmu() {
        // Called from getData's callback when the second fetched list has entries. A tap on any
        // slot replies to the allData comment whose index that slot's tag holds.
        tv_first = (RelativeLayout) findViewById(R.id.tv_first);
        tv_first_two = (RelativeLayout) findViewById(R.id.tv_first_two);
        tv_second = (RelativeLayout) findViewById(R.id.tv_second);
        tv_third = (RelativeLayout) findViewById(R.id.tv_third);

        tv_first.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();
                replyComment(allData.get(id));
            }
        });
        tv_first_two.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();
                replyComment(allData.get(id));
            }
        });
        tv_second.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();
                replyComment(allData.get(id));
            }
        });
        tv_third.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = (Integer) v.getTag();
                replyComment(allData.get(id));
            }
        });
        text1 = (TextView) findViewById(R.id.danmu_text1);
        text2 = (TextView) findViewById(R.id.danmu_text2);
        text3 = (TextView) findViewById(R.id.danmu_text3);
        text4 = (TextView) findViewById(R.id.danmu_text4);

        imView1 = (ImageView) findViewById(R.id.comment_item_icon1);
        imView2 = (ImageView) findViewById(R.id.comment_item_icon2);
        imView3 = (ImageView) findViewById(R.id.comment_item_icon3);
        imView4 = (ImageView) findViewById(R.id.comment_item_icon4);
        System.out.println("danmu size = " + data.size() + "\r\n data : "
                + data);
        // Copies the text and icon of each allData entry in order, so index i in commentsList and
        // picList belongs to allData.get(i).
        for (int i = 0; i < allData.size(); i++) {
            commentsList.add(allData.get(i).getComments_content());
            picList.add(allData.get(i).getUser_icon());
        }
        // The timer starts a second later and its first step comes another second after that, so
        // the first comment shows about two seconds after loading.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setTime();
            }
        }, 1000);

    }

    /**
     * Schedules the danmu steps: after 1000 ms, then every 2000 ms, the task sends steps 1, 2, and
     * so on up to commentsList.size() + 3 to mHandler, then cancels the timer. With 5 comments
     * that is 8 steps, at 1, 3, 5 and on up to 15 seconds.
     */
    private void setTime() {
        if (time == null) {
            time = new Timer(true);
        }
        TimerTask tt = new TimerTask() {
            // The counters live in the task, so each scheduled task counts from 0.
            int countTime = 0;
            int size = 0;

            @Override
            public void run() {
                // Checked before each step, so switching the danmu off stops it within one period.
                if (!canShowDan) {
                    // 关闭弹幕倒计时
                    time.cancel();
                    // 关闭弹幕视图
                    handler.sendEmptyMessage(0);
                    return;
                }
                if (commentsList.size() == 0) {
                    time.cancel();
                } else {
                    // Recomputed on each run from the current list size; the three steps beyond
                    // the count carry the last comment out.
                    size = commentsList.size() + 3;
                    if (countTime < size) {
                        countTime++;
                        Message msg = new Message();
                        msg.obj = countTime;
                        msg.what = REFRESH_VIEW;
                        mHandler.sendMessage(msg);
                    } else {
                        time.cancel();
                    }
                }
            }
        };

        time.schedule(tt, 1000, 2000);
    }

    /**
     * Hides all four slots with GONE, which takes them out of layout, unlike the INVISIBLE used
     * between steps.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            tv_first.setVisibility(View.GONE);
            tv_first_two.setVisibility(View.GONE);
            tv_second.setVisibility(View.GONE);
            tv_third.setVisibility(View.GONE);
        }
    };

    /**
     * Fades comment j into the entry slot over 500 ms and stores j in its tag for taps.
     */
    private void setThirdView(int j) {
        String comment = commentsList.get(j);
        AlphaAnimation animAlpha = new AlphaAnimation(0, 1);
        animAlpha.setDuration(500);
        text4.setText(comment);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(picList.get(j),
                imView4, GlobalParams.options);
        tv_third.startAnimation(animAlpha);
        tv_third.setVisibility(View.VISIBLE);
        tv_third.setTag(j);
    }

    /**
     * Moves comment j into the middle slot. bias is the screen-y distance from tv_second to
     * tv_third, so the slide starts where tv_third is drawn and ends at tv_second's place. For
     * example, tv_third at y 900 and tv_second at y 800 gives a bias of 100, sliding from 100 px
     * below to 0. tv_third is then hidden, so a caller showing the next comment must call
     * setThirdView after this.
     */
    private void setSecondView(int j) {
        String comment = commentsList.get(j);
        int[] locationA = new int[2];
        int[] locationB = new int[2];
        tv_third.getLocationOnScreen(locationA);
        tv_second.getLocationOnScreen(locationB);
        float bias = locationA[1] - locationB[1];
        TranslateAnimation animTrans = new TranslateAnimation(0, 0, bias, 0);
        animTrans.setDuration(500);
        text3.setText(comment);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(picList.get(j),
                imView3, GlobalParams.options);
        tv_second.startAnimation(animTrans);
        tv_second.setVisibility(View.VISIBLE);
        tv_second.setTag(j);
        tv_third.setVisibility(View.INVISIBLE);
    }

    /**
     * The same move one row higher. v slides from tv_second's screen y to its own and shows
     * comment j with its icon, then tv_second is hidden, so a following setSecondView is needed to
     * fill the middle again. v is tv_first or tv_first_two, passed with its own text and icon
     * views.
     */
    private void setFirstViewShow(View v, TextView text,
                                  ImageView im, int j) {
        String comment = commentsList.get(j);
        int[] locationB = new int[2];
        int[] locationF = new int[2];
        tv_second.getLocationOnScreen(locationB);
        v.getLocationOnScreen(locationF);
        float bias2 = locationB[1] - locationF[1];
        TranslateAnimation animTrans2 = new TranslateAnimation(0, 0, bias2, 0);
        animTrans2.setDuration(500);

        text.setText(comment);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(picList.get(j), im,
                GlobalParams.options);
        v.startAnimation(animTrans2);
        v.setVisibility(View.VISIBLE);
        tv_second.setVisibility(View.INVISIBLE);
        v.setTag(j);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the slot in layout, so getLocationOnScreen still gives its
     * position for the next slide into it.
     */
    private void setFirstViewDisappear(View v) {
        AlphaAnimation animAlpha = new AlphaAnimation(1, 0);
        animAlpha.setDuration(500);
        v.startAnimation(animAlpha);
        v.setVisibility(View.INVISIBLE);
    }

    // 底部工具区
    @SuppressLint("NewApi")
    private void init() {
        // 加载动画
        final Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.back_scale);
        // // 返回的时候变大动画
        final Animation animation1 = AnimationUtils.loadAnimation(this,
                R.anim.fornt_acale);
        // The share and collect layouts are hidden while the comment field has focus, leaving the
        // row to the send button.
        final RelativeLayout shaRelativeLayout = (RelativeLayout) findViewById(R.id.share_layout);
        final RelativeLayout colRelativeLayout = (RelativeLayout) findViewById(R.id.collect_layout);
        CollectIm = (ImageView) findViewById(R.id.webview_collect);
        shareIm = (ImageView) findViewById(R.id.webview_share);
        // 提交评论的按钮
        commentButton = (Button) findViewById(R.id.commentpop_send_btn);
        // Sends from the bottom field and needs login and non-empty text. In reply mode the
        // comment goes to rePlyList with the target id. Otherwise it goes to the top of data and
        // to commentList, and hasComment is set. Nothing reaches the server here; everything waits
        // for postMessage.
        commentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 是否登陆
                if (!GlobalParams.hasLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toUserInfo", false);// 登陆成功之后不去个人资料页
                    startActivityWithSlideAnimation(
                            LoginBeforeActivity.class, bundle);
                } else {
                    if (StringUtils.isEmpty(commentEditText.getText()
                            .toString())) {
                        Toast.makeText(getApplicationContext(), "评论不能为空",
                                Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Comment comment = new Comment();
                        comment.setComments_content(commentEditText.getText()
                                .toString());
                        // Seconds since the epoch, not milliseconds.
                        comment.setComments_ctime(System.currentTimeMillis() / 1000);
                        comment.setUser_icon(GlobalParams.user.getUser_icon());
                        comment.setUser_name("我");
                        // 回复其他人的
                        if (isReply) {
                            comment.setComment_num(replyCommentId);
                            rePlyList.add(comment);
                        } else {
                            // The new comment goes to the head of the visible list, and the fourth
                            // entry is dropped, so the list stays at three, newest first.
                            data.add(0, comment);
                            if (data.size() > 3) {
                                data.remove(3);
                            }
                            adapter.notifyDataSetChanged();
                            commentList.add(comment.getComments_content());
                            hasComment = 1;
                        }
                        Toast.makeText(getApplicationContext(),
                                "评论成功", Toast.LENGTH_LONG).show();
                        // Resetting the text, the hint and isReply ends any reply mode. clearFocus
                        // then fires the focus listener, which hides the send button and the
                        // keyboard.
                        commentEditText.setText("");
                        commentEditText.setHint("来一发...");
                        isReply = false;
                        toComment.setText("更多评论");
                        toComment.setEnabled(true);
                        hasPost = false;
                        commentEditText.clearFocus();
                    }
                }
            }
        });
        // // 发表评论输入框
        commentEditText = (EditText) findViewById(R.id.commentpop_send_edit);
        // Focus decides the bar's mode. With focus, the send button replaces share and collect;
        // without it they return, and reply mode ends.
        commentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                if (hasFocus) {
                    // 软键盘打开，取消显示下面的图标按钮,发送按钮打开
                    commentButton.setVisibility(View.VISIBLE);
                    shaRelativeLayout.setVisibility(View.GONE);
                    colRelativeLayout.setVisibility(View.GONE);
                } else {
                    // 软键盘关闭
                    commentButton.setVisibility(View.INVISIBLE);
                    shaRelativeLayout.setVisibility(View.VISIBLE);
                    colRelativeLayout.setVisibility(View.VISIBLE);
                    isReply = false;
                    commentEditText.setHint("来一发...");
                }
                // The keyboard call waits 500 ms. hasFocus is final, so the delayed task acts on
                // the value from this event even if focus has changed since.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) commentEditText
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        if (hasFocus) {
                            imm.showSoftInput(commentEditText,
                                    InputMethodManager.SHOW_IMPLICIT);
                        } else { // 控制在点击软键盘上其他地方，收起键盘
                            imm.hideSoftInputFromWindow(
                                    commentEditText.getWindowToken(), 0);
                        }
                    }
                }, 500);
            }
        });
        // 收藏点击
        colRelativeLayout.setOnClickListener(new OnClickListener() {

            // Toggles collect locally, checking the network first and then login. A state of 0 or
            // 2 becomes 1 with the select image and the first animation, and 1 becomes 2 with the
            // other animation. Only the final state reaches the server, through hasCollect in
            // postMessage.
            @Override
            public void onClick(View v) {
                // 判断网络是否可用
                if (!NetUtil.isNetworkAvailable(FreshWebviewActivity.this)) {
                    PromptManager.showNoNetWork(FreshWebviewActivity.this);
                    return;
                }
                if (!GlobalParams.hasLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toUserInfo", false);// 登陆成功之后不去个人资料页
                    startActivityWithSlideAnimation(
                            LoginBeforeActivity.class, bundle);
                } else {
                    if (hasCollect != 1) {
                        CollectIm.setBackgroundResource(R.drawable.collect_select);
                        CollectIm.startAnimation(animation);
                        hasCollect = 1;
                        Toast.makeText(getApplicationContext(),
                                "收藏成功", Toast.LENGTH_LONG).show();
                        hasPost = false;
                    } else {
                        CollectIm
                                .setBackgroundResource(R.drawable.collect_default);
                        CollectIm.startAnimation(animation1);
                        hasCollect = 2;
                        Toast.makeText(getApplicationContext(),
                                "取消收藏", Toast.LENGTH_LONG).show();
                        hasPost = false;
                    }
                }
            }
        });
        // 点击分享
        shaRelativeLayout.setOnClickListener(new OnClickListener() {

            // Needs network but not login; login only decides, in SharePop's callback, whether the
            // share is recorded.
            @Override
            public void onClick(View v) {
                // 判断网络是否可用
                if (!NetUtil.isNetworkAvailable(FreshWebviewActivity.this)) {
                    PromptManager.showNoNetWork(FreshWebviewActivity.this);
                    return;
                }
                shareIm.setBackgroundResource(R.drawable.share_select);
                shareIm.startAnimation(animation);
                SharePop(v);
            }
        });
    }

    /**
     * 获取评论和热门评论数据
     */
    private void getData() {
        // Result index 0 fills allData, the danmu source; index 1 fills data, the list under the
        // page. Exceptions return "false". The task fills these two, and the callback puts them
        // into allData and data on the UI thread, which the list and the danmu read.
        final List<Comment> allFetched = new ArrayList<Comment>();
        final List<Comment> hotFetched = new ArrayList<Comment>();
        Callback call = new Callback() {

            @Override
            public void handleResult(String result) {
                // Only "true" merges the fetched lists; the task returns "false" when the API call
                // throws.
                if (result.equals("true")) {
                    allData.addAll(allFetched);
                    data.addAll(hotFetched);
                    // The danmu starts only when the second list has entries, even though it reads
                    // allData; with an empty allData, setTime cancels on its first run.
                    if (data.size() > 0) {
                        toComment.setText("更多评论");
                        toComment.setEnabled(true);
                        // 设置弹幕
                        Danmu();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                }
            }
        };
        new DataAsyncTask(call, true) {

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    CommenApi dataC = new CommenApi();
                    List<Object> list = dataC.getAllCommenList(newsid, 1,
                            20, true);
                    if (list.size() >= 0) {
                        // Unchecked casts: the API result is read as a list of comment lists, with
                        // the full list first and the hot list second.
                        List<Comment> mList = (List<Comment>) list.get(0);
                        if (mList != null) {
                            allFetched.addAll(mList);
                        }
                    }
                    if (list.size() >= 1) {
                        List<Comment> mList = (List<Comment>) list.get(1);
                        if (mList != null) {
                            hotFetched.addAll(mList);
                        }
                    }
                    return "true";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "false";
            }
        }.executeProxy("");
    }

    // 分享
    PopupWindow SharePopu;
    PopupWindow smilePopu;

    /**
     * Fills ShareSDK's static title, picture and content from newsFresh, then opens the share
     * panel, passing the bottom bar's height and the article info array.
     */
    private void SharePop(View v) {
        // A share is recorded only for a logged-in user: hasShare becomes 1 and the type is queued
        // for postMessage.
        callback = new shareCallback() {

            @Override
            public void callback(int type) {
                if (GlobalParams.hasLogin) {
                    hasShare = 1;// 表示已分享
                    shareType.add(type + "");
                    hasPost = false;
                }
            }
        };
        ShareSDK.titleString = newsFresh.getNews_title();
        ShareSDK.picString = newsFresh.getNews_titlepic();
        // An empty subtitle falls back to a fixed source text as the share content.
        if (StringUtils.isEmpty(newsFresh.getNews_ftitle())) {
            ShareSDK.contentString = "来源非鱼";
        } else {
            ShareSDK.contentString = newsFresh.getNews_ftitle();
        }
        ShareSDK.showShare(this, v, 0, linear.getHeight(), shareIm, callback,resultString);
    }

    @SuppressWarnings("deprecation")
    private void smilePop(View v) {
        // Image views of the five moods in order im1 to im5, filled at the end of this method, so
        // list.get(moodNum - 1) finds the one selected before.
        final List<ImageView> list = new ArrayList<ImageView>();
        View view = ((Activity) cls).getLayoutInflater().inflate(
                R.layout.smilepop, null);
        popuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        popuWindow.setOutsideTouchable(true);// 点击外部，窗体消失
        popuWindow.setFocusable(true);// 允许pop可以响应事件
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popuWindow.setBackgroundDrawable(cd);
        // Shown at the bottom, raised by the bottom bar's height.
        popuWindow.showAtLocation(v, Gravity.BOTTOM, 0, linear.getHeight());

        final ImageView im1 = (ImageView) view.findViewById(R.id.smile_collect);
        im1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first pick sets hasMood and selects this mood. A later pick of a different
                // mood restores the old image from moods and selects this one. For example, with
                // moodNum 3 a tap here resets im3 to moods[2] and sets moodNum to 1. Tapping the
                // current mood again does nothing and leaves the popup open.
                if (!hasMood) {
                    hasMood = true;
                    im1.setBackgroundResource(R.drawable.bishi_select);
                    moodNum = 1;
                    hasPost = false;
                    Toast.makeText(getApplicationContext(), "请滚粗...",
                            Toast.LENGTH_LONG).show();
                    // 移除窗体
                    popuWindow.dismiss();
                } else {
                    if (moodNum != 1) {
                        list.get(moodNum - 1).setBackgroundResource(
                                moods[moodNum - 1]);
                        im1.setBackgroundResource(R.drawable.bishi_select);
                        moodNum = 1;
                        hasPost = false;
                        Toast.makeText(getApplicationContext(), "请滚粗...",
                                Toast.LENGTH_LONG).show();
                        // 移除窗体
                        popuWindow.dismiss();
                    }
                }
            }
        });
        final ImageView im2 = (ImageView) view
                .findViewById(R.id.smile_dianping);
        im2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern for mood 2. Here hasPost is cleared after the branch, so even a
                // repeat tap marks a pending send.
                if (!hasMood) {
                    hasMood = true;
                    im2.setBackgroundResource(R.drawable.fennu_select);
                    moodNum = 2;
                    Toast.makeText(getApplicationContext(), "太扯淡...",
                            Toast.LENGTH_LONG).show();
                    // 移除窗体
                    popuWindow.dismiss();
                } else {
                    if (moodNum != 2) {
                        list.get(moodNum - 1).setBackgroundResource(
                                moods[moodNum - 1]);
                        im2.setBackgroundResource(R.drawable.fennu_select);
                        moodNum = 2;
                        Toast.makeText(getApplicationContext(), "太扯淡...",
                                Toast.LENGTH_LONG).show();
                        // 移除窗体
                        popuWindow.dismiss();
                    }
                }
                hasPost = false;
            }
        });
        final ImageView im3 = (ImageView) view.findViewById(R.id.smile_comment);
        im3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasMood) {
                    hasMood = true;
                    im3.setBackgroundResource(R.drawable.yiban_select);
                    moodNum = 3;
                    Toast.makeText(getApplicationContext(), "呵呵...",
                            Toast.LENGTH_LONG).show();
                    // 移除窗体
                    popuWindow.dismiss();
                } else {
                    if (moodNum != 3) {
                        list.get(moodNum - 1).setBackgroundResource(
                                moods[moodNum - 1]);
                        im3.setBackgroundResource(R.drawable.yiban_select);
                        moodNum = 3;
                        Toast.makeText(getApplicationContext(), "呵呵...",
                                Toast.LENGTH_LONG).show();
                        // 移除窗体
                        popuWindow.dismiss();
                    }
                }
                hasPost = false;
            }
        });
        final ImageView im4 = (ImageView) view.findViewById(R.id.smile_share);
        im4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasMood) {
                    hasMood = true;
                    im4.setBackgroundResource(R.drawable.kelian_select);
                    moodNum = 4;
                    Toast.makeText(getApplicationContext(), "好流弊...",
                            Toast.LENGTH_LONG).show();
                    // 移除窗体
                    popuWindow.dismiss();
                } else {
                    if (moodNum != 4) {
                        list.get(moodNum - 1).setBackgroundResource(
                                moods[moodNum - 1]);
                        im4.setBackgroundResource(R.drawable.kelian_select);
                        moodNum = 4;
                        Toast.makeText(getApplicationContext(), "好流弊...",
                                Toast.LENGTH_LONG).show();
                        // 移除窗体
                        popuWindow.dismiss();
                    }
                }
                hasPost = false;
            }
        });
        final ImageView im5 = (ImageView) view.findViewById(R.id.smile_yixian);
        im5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasMood) {
                    hasMood = true;
                    im5.setBackgroundResource(R.drawable.guzhang_select);
                    moodNum = 5;
                    Toast.makeText(getApplicationContext(), "不明觉厉...",
                            Toast.LENGTH_LONG).show();
                    // 移除窗体
                    popuWindow.dismiss();
                } else {
                    if (moodNum != 5) {
                        list.get(moodNum - 1).setBackgroundResource(
                                moods[moodNum - 1]);
                        im5.setBackgroundResource(R.drawable.guzhang_select);
                        moodNum = 5;
                        Toast.makeText(getApplicationContext(), "不明觉厉...",
                                Toast.LENGTH_LONG).show();
                        // 移除窗体
                        popuWindow.dismiss();
                    }
                }
                hasPost = false;
            }
        });
        // Marks the current mood again when the popup is reopened.
        if (moodNum == 1) {
            im1.setBackgroundResource(R.drawable.bishi_select);
        } else if (moodNum == 2) {
            im2.setBackgroundResource(R.drawable.fennu_select);
        } else if (moodNum == 3) {
            im3.setBackgroundResource(R.drawable.yiban_select);
        } else if (moodNum == 4) {
            im4.setBackgroundResource(R.drawable.kelian_select);
        } else if (moodNum == 5) {
            im5.setBackgroundResource(R.drawable.guzhang_select);
        }
        // Filled after the listeners are set; they read list only when tapped, by which time it
        // holds all five.
        list.add(im1);
        list.add(im2);
        list.add(im3);
        list.add(im4);
        list.add(im5);
        popuWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (hasMood) {
                    smileIm.setBackgroundResource(R.drawable.exp_select);
                } else {
                    smileIm.setBackgroundResource(R.drawable.exp_default);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void commentPopu() {
        // Popup for a new top-level comment, built like comment(). Its send puts the text at the
        // top of data, keeping three entries, and queues it in commentList. It also enables
        // toComment.
        View view = ((Activity) cls).getLayoutInflater().inflate(
                R.layout.commentpop, null);
        popuWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        popuWindow.setOutsideTouchable(true);// 点击外部，窗体消失
        popuWindow.setFocusable(true);// 允许pop可以响应事件
        popuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popuWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popuWindow.setBackgroundDrawable(cd);
        final EditText edt = (EditText) view
                .findViewById(R.id.commentpop_send_edit);
        editText = edt;
        // The same one-shot timer as in comment(): after 200 ms, focus and keyboard are handed to
        // handler2 on the main thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler2.sendEmptyMessage(0);
                timer.cancel();
            }
        };
        timer.schedule(task, 200, 1000);// 200ms后执行TimeTask的run方法
        Button btn = (Button) view.findViewById(R.id.commentpop_send_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(edt.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "评论不能为空",
                            Toast.LENGTH_LONG).show();
                } else {
                    Comment comment = new Comment();
                    comment.setComments_content(edt.getText().toString());
                    comment.setComments_ctime(System.currentTimeMillis() / 1000);
                    comment.setUser_icon(GlobalParams.user.getUser_icon());
                    comment.setUser_name("我");
                    data.add(0, comment);
                    if (data.size() > 3) {
                        data.remove(3);
                    }
                    adapter.notifyDataSetChanged();
                    commentList.add(comment.getComments_content());
                    popuWindow.dismiss();
                    hasComment = 1;// 表示评论
                    Toast.makeText(getApplicationContext(),
                            "评论成功", Toast.LENGTH_LONG).show();
                    toComment.setText("更多评论");
                    toComment.setEnabled(true);
                    hasPost = false;
                }
            }
        });
        popuWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                commentIm.setBackgroundResource(R.drawable.com_default);
                imm.hideSoftInputFromInputMethod(editText.getWindowToken(), 0);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so timer tasks use it to focus editText and
     * show the keyboard; editText must already point at the current popup's field.
     */
    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            imm = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    };// 软键盘自动弹出

    /**
     * 提交信息
     */
    private void postMessage() {
        // The result is ignored. If readNews throws, the clears below are skipped and the queued
        // items stay in the lists.
        Callback call = new Callback() {

            @Override
            public void handleResult(String result) {
            }
        };
        new DataAsyncTask(call, false) {

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.addAll(commentList);
                    String comments = jsonArray.toJSONString();
                    JSONArray jsonArray1 = new JSONArray();
                    jsonArray1.addAll(rePlyList);
                    String rePlycomment = jsonArray1.toJSONString();
                    // Joins the share types with commas and no trailing comma: for example ["1",
                    // "3"] gives "1,3", and an empty list gives an empty string.
                    String shareString = "";
                    for (int i = 0; i < shareType.size(); i++) {
                        if (i == 0) {
                            shareString += shareType.get(i);
                        } else {
                            shareString += ("," + shareType.get(i));
                        }
                    }
                    String supID = "";// 赞ID
                    for (int j = 0; j < zanList.size(); j++) {
                        if (j == 0) {
                            supID += zanList.get(j);
                        } else {
                            supID += ("," + zanList.get(j));
                        }
                    }
                    UserApi userApi = new UserApi();
                    // One call carries everything the user did: the share flag and types, the
                    // collect state, the comment flag and texts, the mood, the liked ids and the
                    // replies.
                    userApi.readNews(user_id, newsid + "", hasShare,
                            shareString, hasCollect, hasComment, comments,
                            moodNum, supID, rePlycomment);
                    // Cleared on the background thread after the call, so the next batch holds
                    // only actions made afterwards.
                    commentList.clear();
                    shareType.clear();
                    zanList.clear();
                    rePlyList.clear();
                    return "true";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "false";
            }
        }.executeProxy("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // hasPost is set back before the task runs, so a second pause right after does not send
        // the same batch again.
        if (!hasPost) {
            // 有未提交的操作时提交服务器
            postMessage();
            hasPost = true;
        }
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Re-reads the user id so that a change to GlobalParams.user made while paused is used by
        // the next postMessage.
        user_id = GlobalParams.user.getUser_id();
    }

    /**
     * Mirrors page progress in pb; at 100 it hides the bar and makes webview_linear visible.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);// 设置进度值
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
                lin = (LinearLayout) findViewById(R.id.webview_linear);
                lin.setVisibility(View.VISIBLE);

            }
            super.onProgressChanged(view, newProgress);
        }
    }

    // 赞点击回调
    public interface zanClick {
        /**
         * Handed to CommentAdapter for like taps; the activity answers by asking for login or by
         * marking a pending send.
         */
        void zanOnclick();
    }

    // 分享完成后的回调
    public interface shareCallback {
        /**
         * Called through ShareSDK with the chosen share type; SharePop supplies the implementation
         * that queues it.
         */
        void callback(int num);
    }
}
