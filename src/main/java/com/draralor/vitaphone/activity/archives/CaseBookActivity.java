/*
 * Shows the case records of the account from the application's user info as day groups, in a list
 * that loads further pages when pulled up from the end. initLoader wires a CaseBookLoader and an
 * ImageDownloader to a Handler whose callback is this activity. Page results reach onListLoaded,
 * which appends records to day groups and then asks downloadPictures for missing thumbnails, and
 * download results rescroll the list. Upload notices from CaseUpdateNotifier are run on the UI
 * thread and prepended as new records, while CaseBookSync results arriving in update can clear or
 * redraw the list. savedTimes records the day keys for which a group has been created, and the
 * title bar's second button mirrors the static pending counters of CaseUploadManager.
 */
package com.draralor.vitaphone.activity.archives;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.CaseBookAdapter;
import com.draralor.vitaphone.activity.archives.casebook.CaseBookDraft;
import com.draralor.vitaphone.activity.archives.casebook.CaseBookLoader;
import com.draralor.vitaphone.activity.archives.casebook.CaseBookSync;
import com.draralor.vitaphone.activity.archives.casebook.CaseImageFiles;
import com.draralor.vitaphone.activity.archives.casebook.CaseUpdateNotifier;
import com.draralor.vitaphone.activity.archives.casebook.CaseUploadManager;
import com.draralor.vitaphone.activity.archives.casebook.ImageDownloader;
import com.draralor.vitaphone.activity.archives.casebook.UpdateCaseBean;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.CaseBookBean;
import com.draralor.vitaphone.dialog.RotatePopup;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.ImageCache;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.crypto.HexCodec;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * 健康档案 病历本
 */
public class CaseBookActivity extends BaseTitleActivity implements Handler.Callback,
        CaseUpdateNotifier.CaseUpdateListener, PullToRefreshBase.OnRefreshListener2, Observer {

    private static final String TAG = BaseTitleActivity.class.getName();

    private PullToRefreshListView listView;
    private CaseBookAdapter adapter;
    /**
     * Day groups in display order, handed to the adapter in initViews; each change below is
     * followed by notifyDataSetChanged, either directly or through scrollToBottom.
     */
    private LinkedList<CaseBookDraft> groups;
    private CaseBookLoader loader;
    private VitaPhoneApplication app;
    private String account;
    private ImageDownloader downloader;

    private boolean loadingDone = false;
    private Handler handler;

    /**
     * -1 means no flag was given. initLoader replaces it with the intent extra before the first
     * onResume, so the extra decides whether the first resume shows the loading tip.
     */
    private int netBackFlag = -1; // 网络回调的标志
    /**
     * Last page number requested: 1 for the request in initLoader, then raised by one before each
     * pull-up request, so the third request asks for page 3.
     */
    private int page = 1;

    /**
     * Day keys (record getTime values) that already have a group; onListLoaded and onCaseUpdated
     * test it to choose between joining an existing group and opening a new one, and clearList
     * empties it together with groups.
     */
    private Set<String> savedTimes = new HashSet<String>();

    /**
     * Frame animation read back from the title's second button each time updateTitleAnimation
     * resets its image.
     */
    private AnimationDrawable animation;
    /**
     * Popup under the title bar; a successful upload notice or a cleared list dismisses it, and
     * pageHandler shows it.
     */
    private RotatePopup pageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_book);
        initTitleBar();
        // initViews must run before initLoader, because initLoader may call onRefreshComplete and
        // setMode on listView when the loader already reports no more data.
        initViews();


        initLoader();
    }

    @Override
    protected void onResume() {
        // The first branch also sets the flag to 20000, so it runs at most once per instance; once
        // the flag is not -1, each resume goes through loadPage and so refreshes the title upload
        // indicator.
        super.onResume();
        if (netBackFlag == -1) {
            showLoading(getString(R.string.zheng_zai_jiazai_zhong), true);
            netBackFlag = 20000;
        } else {
            loadPage(netBackFlag);
        }
    }

    private void loadPage(int what) {
        // Sets loadingDone on the first call and, on every call, refreshes the title upload
        // indicator from CaseUploadManager's counters.
        if (!loadingDone) {
            loadingDone = true;
        }
        updateTitleAnimation();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_case_book);
        groups = new LinkedList<CaseBookDraft>();
        adapter = new CaseBookAdapter(this, groups);
        listView.setAdapter(adapter);
        // Only pulling up from the end is enabled, which drives onPullUpToRefresh to request the
        // next page; overscroll refresh is off.
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        pageDialog = new RotatePopup(this);
        setupDialog(false);
    }

    @Override
    public void onCaseUpdated(final UpdateCaseBean bean) {
        // Everything runs on the UI thread because it touches views, groups and savedTimes. The
        // title indicator is refreshed for every state, but only state 0 goes on to dismiss the
        // prompt and add the record.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                updateTitleAnimation();

                long id = bean.getId();

                if (bean.getState() != 0) {
                    return;
                }
                if (pageDialog.isShowing()) {
                    pageDialog.dismiss();
                }
                // The list loaded from the server may hold this case already.
                if (listed((int) id) != null) {
                    return;
                }
                String filePath = bean.getFilePath();
                String filehash = "";
                try {
                    // Hex of the MD5 digest of the local image file; if reading fails the trace is
                    // printed and the record is still added, with filehash left empty.
                    byte[] bytes = DigestUtil.digestFile(new File(filePath), "MD5");
                    filehash = HexCodec.toHexString(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same day key goes into savedTimes and names a new group.
                String time = DateUtils.formatMillisPlain(bean.getTime(), "yyyyMMdd");

                CaseBookBean record = new CaseBookBean();
                record.setId((int) id);
                record.setFilehash(filehash);
                record.setTag(bean.getTag());
                record.setTime(time);
                record.setTs(bean.getTime());

                // A day already seen is added to the group that holds records of that day, or to
                // the head group if none is found. Because savedTimes and groups are cleared
                // together, a seen day means groups is not empty.
                if (savedTimes.contains(time)) {
                    CaseBookDraft dayGroup = groups.get(0);
                    search:
                    for (CaseBookDraft g : groups) {
                        for (CaseBookBean r : g.getRecords()) {
                            if (time.equals(r.getTime())) {
                                dayGroup = g;
                                break search;
                            }
                        }
                    }
                    // prependRecord puts the new case ahead of the group's older records.
                    dayGroup.prependRecord(record);
                } else {
                    savedTimes.add(time);

                    CaseBookDraft group = new CaseBookDraft();
                    group.setName(time);
                    group.setTimestamp(bean.getTime());

                    group.appendRecord(record);

                    // A new day group goes to the head of the list, and the list is then scrolled
                    // to the top so the new case is in view.
                    groups.addFirst(group);
                }

                listView.setSelection(0);
                adapter.notifyDataSetChanged();
            }
        });

    }

    protected void initLoader() {
        // Called from onCreate on the main thread, so new Handler(this) binds to the main looper
        // and messages the loader and downloader send through it are handled in handleMessage
        // there. Listeners are registered before page 1 is requested.
        Intent intent = getIntent();
        netBackFlag = intent.getIntExtra("NET_BACK_FLAG", -1);
        app = (VitaPhoneApplication) getApplication();
        account = app.getUserInfo().getAccount();

        handler = new Handler(this);
        loader = new CaseBookLoader(handler, account);
        downloader = new ImageDownloader(handler, 20);

        // If the loader already reports no more data, pull-up is turned off before any request,
        // the same way onPullUpToRefresh does it.
        if (loader.isNoMoreData()) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.setIsDownOver(true);
        }

        registerObservers();
        loader.loadPage(page);
    }

    /**
     * 注册观察者
     */
    private void registerObservers() {
        // The listener key is this class's simple name, and unregisterObservers removes with the
        // same key; CaseBookSync is a java.util.Observable whose results reach update.
        CaseUpdateNotifier.getInstance().addListener(CaseBookActivity.class.getSimpleName(), this);
        CaseBookSync.getInstance().addObserver(this);
    }

    /**
     * 反注册观察者
     */
    private void unregisterObservers() {
        CaseUpdateNotifier.getInstance().removeListener(CaseBookActivity.class.getSimpleName());
        CaseBookSync.getInstance().deleteObserver(this);
    }

    /**
     * 清空病历列表
     */
    private void clearList() {
        // Empties savedTimes and groups together, returns to the top, redraws, and ends any
        // refresh in progress.
        savedTimes.clear();
        groups.clear();
        listView.setSelection(0);
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    @Override
    public boolean handleMessage(Message msg) {

        int what = msg.what;

        // 10001 and 10002 carry a list page result and 19000 an image download result. All other
        // codes are ignored.
        switch (what) {
            case CaseBookLoader.LOAD_MORE_REQUEST:
            case CaseBookLoader.SEARCH_REQUEST:
                // The loading tip is hidden before the result is checked, so it also goes away on
                // failed or empty pages.
                hideLoading();
                onListLoaded(msg.obj);
                break;
            case ImageDownloader.MSG_DOWNLOAD:
                onDownloadDone(msg.obj);
                break;
            default:
                break;
        }

        return false;
    }

    /*********************************** 数据加载观察者 ********************************************/

    @Override
    public void update(Observable observable, Object data) {

        if (data == null)
            return;

        if (data instanceof CaseBookLoader.LoadResult) {

            CaseBookLoader.LoadResult result = (CaseBookLoader.LoadResult) data;
            hideLoading();

            // Code 0 refreshes the title indicator through loadPage; any other code shows the
            // request-failed message.
            if (result.getCode() == 0) {
                loadPage(0);
            } else {
                showMsg(R.string.the_medical_record_request_failed);
            }

        } else if (data instanceof CaseBookSync.SyncResult) {
            CaseBookSync.SyncResult result = (CaseBookSync.SyncResult) data;

            int requestId = result.getRequestId();

            // A successful 10001 empties the list; when the adapter then reports empty, the
            // indicator is refreshed and the prompt popup is dismissed and shown again through
            // pageHandler 10 ms later.
            if (requestId == 10001) {

                if (result.getCode() == 0) {
                    clearList();

                    if (adapter.isEmpty()) {
                        updateTitleAnimation();

                        if (pageDialog.isShowing()) {
                            pageDialog.dismiss();
                        }
                        pageHandler.sendEmptyMessageDelayed(0, 10);

                    }

                }

            } else if (requestId == 10000 && result.getCode() == 0) {
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the notifier singleton and CaseBookSync from calling into this
        // activity after it is destroyed.
        super.onDestroy();
        unregisterObservers();
    }


    /**
     * Replaces the head group with one holding the whole page, named and timestamped from its
     * first record. groups must not be empty, since remove(0) on an empty LinkedList throws;
     * failed or empty results only hide the loading tip.
     */
    private void onPageLoaded(Object data) {

        hideLoading();

        CaseBookLoader.LoadResult result = (CaseBookLoader.LoadResult) data;
        int status = result.getCode();

        if (status != 0)
            return;

        LinkedList<CaseBookBean> records = result.getRecords();

        if (records == null || records.isEmpty())
            return;

        String time = records.get(0).getTime();
        LinkedList<CaseBookBean> directions = new LinkedList<CaseBookBean>();

        groups.remove(0);

        CaseBookDraft group = new CaseBookDraft();
        group.setRecords(records);
        group.setName(time);
        group.setTimestamp(records.get(0).getTs());
        groups.addFirst(group);

        listView.onRefreshComplete();

        downloadPictures(records);

        listView.setSelection(0);
        adapter.notifyDataSetChanged();

    }

    /**
     * 处理记录加载
     * 
     * @param data
     */
    private void onListLoaded(Object data) {

        CaseBookLoader.LoadResult result = (CaseBookLoader.LoadResult) data;
        int status = result.getCode();

        // A failed page still ends the pull-up refresh so the list leaves its refreshing state.
        if (status != 0) {
            listView.onRefreshComplete();
            return;
        }

        LinkedList<CaseBookBean> records = result.getRecords();


        if (records == null || records.isEmpty()) {
            listView.onRefreshComplete();
            return;
        }

        for (CaseBookBean record : records) {
            // An upload's notice may have listed this case already; the server's record replaces it.
            CaseBookBean notice = listed(record.getId());
            for (CaseBookDraft group : groups) {
                group.getRecords().remove(notice);
            }
            String time = record.getTime();

            CaseBookDraft group = null;
            if (savedTimes.contains(time)) {
                group = groups.getLast();
                group.appendRecord(record);
                group.setName(time);
            } else {
                savedTimes.add(time);
                group = new CaseBookDraft();
                group.appendRecord(record);
                group.setTimestamp(record.getTs());
                groups.addLast(group);
                group.setName(time);
            }
        }

        // Selects the last group and redraws, so the appended page is in view.
        scrollToBottom();

        listView.onRefreshComplete();
        // Thumbnails are requested after the list is drawn; each finished download rescrolls and
        // redraws it through onDownloadDone.
        downloadPictures(records);
    }

    /**
     * The listed case with this id, or null. No case is listed twice.
     */
    private CaseBookBean listed(int id) {
        for (CaseBookDraft group : groups) {
            for (CaseBookBean record : group.getRecords()) {
                if (record.getId() == id) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * 下载病例图片
     * 
     * @param records
     */
    private void downloadPictures(LinkedList<CaseBookBean> records) {
        // The thumbnail path is built from the configured case-book folder, the account and the
        // record's file hash. A file already there is skipped; otherwise a download to that path
        // is queued under the record's id, and its result arrives in handleMessage as
        // MSG_DOWNLOAD.
        for (CaseBookBean record : records) {
            String filehash = record.getFilehash();
            String localPath = CaseImageFiles.getThumbPath(
                    PathUtils.getFullPath(getString(R.string.case_book_file_path)), account, filehash);

            File imageFile = new File(localPath);

            if (imageFile.exists()) {
                continue;
            }

            String location = record.getLocation();
            if (TextUtils.isEmpty(location)) {
                return;
            }

            // The URL is the string resource formatted with the record's location, plus a fixed
            // trailing path segment.
            String url = String.format(getResources().getString(R.string.download_imgage), location);

            String extra = "198";
            url = url + "/" + extra;

            int downloadId = record.getId();

            LogUtils.info(TAG, "下载id == " + downloadId);

            downloader.download(url, localPath, downloadId);

        }

    }

    private void onDownloadDone(Object data) {
        // Both result codes lead to the same rescroll and redraw.
        ImageDownloader.DownloadResult result = (ImageDownloader.DownloadResult) data;

        if (result.getCode() == 0) {
            scrollToBottom();
        } else {
            scrollToBottom();
        }
    }

    private void scrollToBottom() {

        int count = groups.size();

        listView.setSelection(count - 1);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // Pull-up switches itself off once the loader reports no more data. Otherwise it loads the
        // next page.
        if (loader.isNoMoreData()) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.setIsDownOver(true);
            return;
        }
        // page is raised before the request, so after page 1 the next pull-up asks for page 2.
        loader.loadPage(++page);
    }

    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        setTitle(R.string.case_book_title);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setTitleRightBackgroundId(R.drawable.add);

        setTitleRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageCache.imageCache.clear();

                Intent intent = new Intent(CaseBookActivity.this, UploadCaseBookActivity.class);
                startActivity(intent);
            }
        });

        setTitleRightLeftButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaseBookActivity.this, CaseBookUpdateRecordActivity.class);
                startActivity(intent);

            }
        });
    }

    private void updateTitleAnimation() {

        btnTitleRightLeft.setImageResource(R.drawable.animation_update_case);
        animation = (AnimationDrawable) btnTitleRightLeft.getDrawable();

        if (CaseUploadManager.pendingCount == null) {
            return;
        }

        if (CaseUploadManager.pendingCount.get() > 0) {
            btnTitleRightLeft.setVisibility(View.VISIBLE);
            animation.start();
        } else {

            if (CaseUploadManager.pendingCases.isEmpty()) {
                btnTitleRightLeft.setVisibility(View.GONE);
            } else {
                btnTitleRightLeft.setImageResource(R.drawable.download_case_state_error);
                btnTitleRightLeft.setVisibility(View.VISIBLE);
                animation.selectDrawable(0);
                if (animation.isRunning()) {
                    animation.stop();
                }
            }
        }

    }

    private void setupDialog(boolean updating) {

        if (updating) {
            pageDialog.setMessageResource(R.string.update_ing);

            ImageView icon = (ImageView) pageDialog.getContentView().findViewById(R.id.iv_tip_icon);

            icon.setVisibility(View.GONE);
            pageDialog.getContentView().findViewById(R.id.rv_icon).setVisibility(View.VISIBLE);

            pageDialog.setListener((RotatePopup.ClickCallback) null);
        } else {
            pageDialog.setMessageResource(R.string.case_book_dialog_msg);

            ImageView icon = (ImageView) pageDialog.getContentView().findViewById(R.id.iv_tip_icon);
            icon.setVisibility(View.VISIBLE);
            pageDialog.getContentView().findViewById(R.id.rv_icon).setVisibility(View.GONE);

            pageDialog.setListener(new RotatePopup.ClickCallback() {

                @Override
                public void onclick(View v) {
                    startActivity(new Intent(CaseBookActivity.this, UploadCaseBookActivity.class));
                }
            });

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler pageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what != 0)
                return;

            if (!pageDialog.isShowing()) {
                int statusBarHeight = DensityUtils.getStatusBarHeight(getApplicationContext());
                int titleHeight =
                        llTitleBar.getHeight() == 0 ? DensityUtils.dpToPx(getApplicationContext(), 50)
                                : llTitleBar.getHeight();
                pageDialog.showAtLocation(llTitleBar, Gravity.TOP | Gravity.LEFT, 0, titleHeight + statusBarHeight);
            }
        }

    };

}
