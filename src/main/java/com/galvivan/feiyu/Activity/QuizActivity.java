/*
 * Shows a pull-to-refresh news list with a self-advancing headline carousel as its header. On
 * create it loads page 1 from the network or, offline, from the serialized cache. A pull from the
 * start reloads page 1 and the headlines, and any other pull mode fetches the next page and drops
 * items already shown. Each fetch runs in a background task that fills getDataArrayList and
 * getHeadArrayList, which the UI-thread callback copies into data and headFreshList before
 * notifying the adapters. The carousel pager reports a huge page count and maps positions onto
 * headlines with modulo. A Handler message, rescheduled on every page change, advances it every
 * three seconds.
 */
package com.galvivan.feiyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivan.feiyu.Adapter.FreshAdapter;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.api.NewsList;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.net.NetUtil;
import com.galvivan.feiyu.pullRefresh.PullToRefreshBase;
import com.galvivan.feiyu.pullRefresh.PullToRefreshListView;
import com.galvivan.feiyu.tool.BaseActivity;
import com.galvivan.feiyu.tool.Callback;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.ScreenUtil;
import com.galvivan.feiyu.tool.SerializationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QuizActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
    /**
     * Message code for advancing the carousel; sendChangeMsg removes any pending one first, so at
     * most one is queued at a time.
     */
    private static final int CHANGE_VIEWPAGER = 1;
    private ArrayList<Fresh> data;
    /**
     * Written by the background task with the page just fetched and read by the callback after the
     * task ends, so it holds only the latest page.
     */
    private ArrayList<Fresh> getDataArrayList = new ArrayList<Fresh>();
    /**
     * Headlines fetched on a refresh; they reach the carousel only when the callback copies them
     * into headFreshList.
     */
    private ArrayList<Fresh> getHeadArrayList = new ArrayList<Fresh>();
    private FreshAdapter adapter;
    private PullToRefreshListView list;
    private ListView lv;
    ImageView freshIm;

    /**
     * Page last requested: reset to 1 on a refresh, incremented on load more, and decremented back
     * when the load-more page comes back empty.
     */
    private int page = 1;
    // 轮播
    private ViewPager viewPager;
    // 轮播的头条新闻集合
    private ArrayList<Fresh> headFreshList;
    // 滚动条点集合
    private List<View> dots;
    // 头条新闻标题集合
    private List<String> titleList;
    /**
     * Image URLs in the same order as titleList and dots, so index i of each belongs to headline
     * i.
     */
    private List<String> headpicUrls;
    // 头条新闻标题
    private TextView tv_title;
    // 放置点的容器
    private LinearLayout ll_dots;
    // 当前图片的位置
    private int currentItem = 0;
    // 图片加载
    private ImageLoader imageLoader;
    private MyAdapter myAdapter;
    /**
     * Carousel header view; it stays null until the first ShowViewpager call, which uses that to
     * inflate and attach the header only once.
     */
    private View view;

    /**
     * Built with the activity, so it handles messages on the UI thread. Each CHANGE_VIEWPAGER
     * scrolls one page on, and onPageSelected schedules the next message, giving a three-second
     * loop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 切换到下一张轮播图
                case CHANGE_VIEWPAGER:
                    // 如果头条集合不为空
                    if (headFreshList.size() > 0) {
                        // With a single headline the pager count is 1, so there is no next page to
                        // move to.
                        viewPager.setCurrentItem(currentItem + 1, true);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh);
        imageLoader = ImageLoader.getInstance();
        //获取ListView
        list = (PullToRefreshListView) this.findViewById(R.id.fresh_listview);
        // The inner ListView is needed because the carousel header is added to it, not to the
        // pull-to-refresh wrapper.
        lv = list.getRefreshableView();
        data = new ArrayList<Fresh>();
        headFreshList = new ArrayList<Fresh>();
        // The adapter keeps this list, so data is only cleared and refilled in place, never
        // reassigned.
        adapter = new FreshAdapter(data, this);
        list.setAdapter(adapter);
        list.setOnRefreshListener(this);
        dots = new ArrayList<View>();
        titleList = new ArrayList<String>();
        headpicUrls = new ArrayList<String>();
        if (NetUtil.isNetworkAvailable(this)) {
            getData(1);
        } else {
            getLocalData();
        }
        // 点击进入详情
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header views, so the item is looked up through the parent's
                // adapter, which accounts for them, rather than by indexing data.
                Fresh freshAd = (Fresh) parent.getAdapter().getItem(position);
                // Header rows have no item.
                if (freshAd == null) {
                    return;
                }
                // news_adv 1 opens AdActivity with the numeric id; any other value opens the web
                // view with the id as a String, the whole Fresh and its title fields.
                if (freshAd.getNews_adv() == 1) {
                    Intent adIntent = new Intent(QuizActivity.this, AdActivity.class);
                    adIntent.putExtra("newsid", freshAd.getNews_id());
                    startActivity(adIntent);
                } else {
                    Intent aIntent = new Intent(QuizActivity.this, FreshWebviewActivity.class);
                    if (parent.getAdapter().getItem(position) != null) {
                        aIntent.putExtra("newsid", ((Fresh) parent.getAdapter()
                                .getItem(position)).getNews_id() + "");
                        aIntent.putExtra("news",
                                (Fresh) parent.getAdapter().getItem(position));
                        Fresh fresh = (Fresh) parent.getAdapter().getItem(position);
                        aIntent.putExtra("news_ftitle", fresh.getNews_ftitle());
                        aIntent.putExtra("news_title", fresh.getNews_title());
                        aIntent.putExtra("news_titlepic", fresh.getNews_titlepic());
                        startActivity(aIntent);
                    }
                }
            }
        });
    }

    // 设置轮播(包括轮播的点内容)
    private void ShowViewpager(List<Fresh> headFreshList) {
        // The header is inflated and added to the ListView only once. Later calls rebuild the dots
        // and titles for the new list and have the pager build its pages again.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.imageview, null);
            ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
            tv_title = (TextView) view.findViewById(R.id.title_textView);
            viewPager = (ViewPager) view.findViewById(R.id.fresh_imageview);
            // 把轮播作为listview的头部
            lv.addHeaderView(view);
            // 监听页面的变化，改变底部的点和文本文字
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
            myAdapter = new MyAdapter();
            // Start in the middle of the virtual range, rounded down to a multiple of the headline
            // count so the first headline shows and the user can also swipe backward. With 4
            // headlines: Integer.MAX_VALUE / 2 = 1073741823, 1073741823 % 4 = 3, start item
            // 1073741820. With 1 headline the count is 1, so the start item is 0.
            int temp = (myAdapter.getCount() / 2) % headFreshList.size();
            currentItem = (myAdapter.getCount() / 2) - temp;
            // Must run after currentItem is set, because it highlights the dot for currentItem. It
            // must also run before setAdapter, because instantiateItem reads headpicUrls.
            initHeadData(headFreshList);
            viewPager.setAdapter(myAdapter);
            viewPager.setCurrentItem(currentItem, false);
            // Starts the auto-advance loop.
            sendChangeMsg(3000);
        } else {
            // currentItem is kept, and getItemPosition returning POSITION_NONE makes
            // notifyDataSetChanged rebuild every page with the new images.
            initHeadData(headFreshList);
            myAdapter.notifyDataSetChanged();
        }
    }

    // 赋值滚动条和新闻标题
    private void initHeadData(List<Fresh> freshList) {
        // 移除所有的点
        ll_dots.removeAllViews();
        // 移除所有的点集合
        dots.clear();
        // 移除所有新闻标题
        titleList.clear();
        headpicUrls.clear();
        for (Fresh news : freshList) {
            // addDot also attaches the dot to the container, so the container and dots stay the
            // same length.
            View dot = addDot(ll_dots);
            // 把增加后的轮播点添加到集合数组里
            dots.add(dot);
            // 把标签添加到标签数组里
            titleList.add(news.getNews_title());
            // 把图片添加到http数组里
            headpicUrls.add(news.getNews_titlepic());
        }
        // 高亮当前位置对应的点
        dots.get(currentItem % dots.size()).setBackgroundResource(R.drawable.dot_focused);
        // 显示当前位置对应的标题
        if (titleList != null && titleList.size() > 0) {
            tv_title.setText(titleList.get(currentItem % titleList.size()));
        }

    }

    // 增加点头部
    private View addDot(LinearLayout ll_dots) {
        View view = new View(QuizActivity.this, null, R.style.dot_style);
        view.setBackgroundResource(R.drawable.dot_normal);
        // Each dot is a 6dp square with 4dp side margins, converted to pixels by ScreenUtil.dp2px.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(6),
                ScreenUtil.dp2px(6));
        mLayoutParams.rightMargin = ScreenUtil.dp2px(4);
        mLayoutParams.leftMargin = ScreenUtil.dp2px(4);
        mLayoutParams.topMargin = ScreenUtil.dp2px(12);
        mLayoutParams.bottomMargin = ScreenUtil.dp2px(14);
        ll_dots.addView(view, mLayoutParams);
        return view;
    }

    /**
     * Gives a carousel image the same ad-or-web-view routing as a list row, bound to the headline
     * of that page.
     */
    private void setOnClick4headPic(View view, final Fresh fresh) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fresh.getNews_adv() == 1) {
                    Intent adIntent = new Intent(QuizActivity.this, AdActivity.class);
                    adIntent.putExtra("newsid", fresh.getNews_id());
                    startActivity(adIntent);
                } else {
                    Intent aIntent = new Intent(QuizActivity.this, FreshWebviewActivity.class);
                    aIntent.putExtra("newsid", fresh.getNews_id() + "");
                    aIntent.putExtra("news", fresh);
                    aIntent.putExtra("news_ftitle", fresh.getNews_ftitle());
                    aIntent.putExtra("news_title", fresh.getNews_title());
                    aIntent.putExtra("news_titlepic", fresh.getNews_titlepic());
                    startActivity(aIntent);
                }

            }
        });
    }

    // 适配器，负责图片的填充
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One headline gives one page with no wrap; otherwise the count is Integer.MAX_VALUE,
            // so scrolling appears endless.
            return headFreshList.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        // view是否来自于object
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        // 添加一个页面并显示该页面，可以把要显示的页面view传入方法
        @Override
        public Object instantiateItem(View container, int position) {
            // Example: position 1073741825 with 4 headlines gives index 1.
            final int curretIndex = position % headFreshList.size();
            ImageView imageView = new ImageView(QuizActivity.this);
            // 图片的展示模式
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (headFreshList != null && headFreshList.size() > curretIndex) {
                setOnClick4headPic(imageView, headFreshList.get(curretIndex));
            }
            ((ViewPager) container).addView(imageView);
            // Reads headpicUrls by the same index, so initHeadData must already have filled it
            // from the same headline list.
            imageLoader.displayImage(headpicUrls.get(curretIndex), imageView, GlobalParams.newsOptions);
            return imageView;
        }

        // 移除一个pos为索引的页面
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        // Pages are built again after a refresh, so they show the new headlines.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved, so ShowViewpager always sets the position itself.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set when the listener is built, which is before ShowViewpager computes the start item,
         * so it is 0 then. Dot 0 is also the one highlighted at the start, because the start item
         * is a multiple of the headline count.
         */
        private int oldPosition = currentItem;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Tracks the absolute position, so the handler's next advance continues from wherever
            // the user swiped to.
            currentItem = position;
            // 动态改变文本内容
            tv_title.setText(titleList.get(position % titleList.size()));
            // 改变小圆点的点
            dots.get(oldPosition % dots.size())
                    .setBackgroundResource(R.drawable.dot_normal);
            dots.get(position % dots.size()).setBackgroundResource(
                    R.drawable.dot_focused);
            // 记录旧位置
            oldPosition = position;
            // Every selection, automatic or by swipe, restarts the three-second countdown.
            sendChangeMsg(3000);
        }
    }

    private void sendChangeMsg(long delayedTime) {
        // Clearing the pending message first keeps rapid swipes from stacking several advances.
        handler.removeMessages(CHANGE_VIEWPAGER);
        handler.sendEmptyMessageDelayed(CHANGE_VIEWPAGER, delayedTime);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 读取本地缓存数据
    private void getLocalData() {
        // Reads with the same key 3 that the fetch passes to NewsList and to the cache writers.
        List<Fresh> mList = SerializationUtil.readFreshCache(getApplicationContext(), 3);
        List<Fresh> headList = SerializationUtil.readFreshHeadCache(getApplicationContext(), 3);
        // A missing or empty cache leaves the current list untouched.
        if (mList != null && mList.size() > 0) {
            data.clear();
            data.addAll(mList);
        }
        // 头条新闻加载
        if (headList != null && headList.size() > 0) {
            headFreshList.clear();
            headFreshList.addAll(headList);
        }
        // 有头条新闻才显示轮播
        if (headFreshList.size() > 0) {
            ShowViewpager(headFreshList);
        }
        adapter.notifyDataSetChanged();
        // Also ends a pull whose refresh fell back to the cache.
        list.onRefreshComplete();
    }

    /**
     * type 1 reloads page 1 with headlines; type 2 appends the next page.
     */
    private void getData(final int type) {
        Callback call = new Callback() {

            @Override
            public void handleResult(String result) {
                // The background task returns "true", "false" or "null", and each gets its own
                // branch below.
                if (result != null && result.equals("true")) {
                    // A refresh's headlines replace the shown ones here, on the UI thread that the
                    // pager reads them on, and only when it brought some.
                    if (type == 1 && getHeadArrayList.size() > 0) {
                        headFreshList.clear();
                        headFreshList.addAll(getHeadArrayList);
                    }
                    // 有头条新闻才显示轮播
                    if (headFreshList != null && headFreshList.size() > 0) {
                        ShowViewpager(headFreshList);
                    }
                    if (type == 1) {
                        data.clear();
                    } else if (type == 2) {
                        // Drops from the new page any item whose id is already shown. Example:
                        // data holds ids 5 and 6 and the page brings 6 and 7, so only 7 is
                        // appended.
                        List<Fresh> deleteFreshs = new ArrayList<Fresh>();
                        for (Fresh fresh2 : data) {
                            for (Fresh fresh3 : getDataArrayList) {
                                if (fresh3.getNews_id() == fresh2.getNews_id()) {
                                    deleteFreshs.add(fresh3);
                                }
                            }
                        }
                        // Removal runs after the scan because removing from getDataArrayList while
                        // the scan iterates over it would throw ConcurrentModificationException.
                        for (Fresh fresh2 : deleteFreshs) {
                            getDataArrayList.remove(fresh2);
                        }

                    }
                    if (getDataArrayList != null) {
                        data.addAll(getDataArrayList);
                    }
                    // A non-empty list is written to the cache; an empty one falls back to
                    // whatever the cache holds.
                    if (data.size() > 0) {
                        SerializationUtil.wirteFreshDataSerialization(
                                getApplicationContext(), 3, data);
                    } else {
                        getLocalData();
                    }
                    adapter.notifyDataSetChanged();
                } else if (result.equals("false")) {
                    Toast.makeText(QuizActivity.this, "获取数据错误", Toast.LENGTH_SHORT).show();
                } else if (result.equals("null")) {
                    Toast.makeText(getApplication(), "已经加载全部内容", Toast.LENGTH_SHORT).show();
                }
                if (list != null) {
                    list.onRefreshComplete();
                }
            }

        };
        new DataAsyncTask(call, false) {
            @Override
            protected String doInBackground(
                    String... params) {
                try {
                    // The page number changes on the background thread, before the request that
                    // uses it.
                    if (type == 1) {
                        page = 1;
                    } else if (type == 2) {
                        page++;
                    }
                    NewsList news = new NewsList();
                    // Ten items per page.
                    List<Fresh> fresh = news.getNewsList(3, page, 10);
                    getDataArrayList.clear();
                    getDataArrayList.addAll(fresh);
                    if (type == 1) {
                        getHeadArrayList.clear();
                        getHeadArrayList.addAll(news.getNewsTop(3, page, 1));
                        // Headlines are cached only when some came back, so an empty refresh keeps
                        // the earlier cached ones.
                        if (getHeadArrayList.size() > 0) {
                            SerializationUtil.wirteFreshHeadSerialization(
                                    getApplicationContext(), 3, getHeadArrayList);
                        }
                    }
                    // An empty page tells the user that everything has been loaded. A failed
                    // request also gives one, so load more asks for that page again next time.
                    if (fresh.size() == 0) {
                        if (type == 2) {
                            page--;
                        }
                        return "null";
                    }
                    return "true";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception ends here and reaches the callback as "false", which shows an
                // error toast.
                return "false";
            }
        }.executeProxy("");
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Label with the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // A pull from the start reloads page 1; any other pull mode loads the next page.
        if (refreshView.getCurrentMode().equals(PullToRefreshBase.Mode.PULL_FROM_START)) {
            getData(1);
        } else {
            getData(2);
        }

    }

    @Override
    public void onClick(View v) {

    }

}
