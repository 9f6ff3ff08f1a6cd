/*
 * Shows a paged list of image cases of one kind, chosen by the "state" extra, and lets the user
 * add cases by picking up to nine images. ImageCasePresenter is asked for pageSize items starting
 * at loadOffset, and onItemSelected appends each page it receives. Picked image paths go to the
 * presenter for upload, and onImageCaseSelected, which reports upload success, puts the returned
 * case at the top. Pull-down is off, so further queries come only from load-more until a short
 * page marks everything loaded. The presenter is detached in onDestroy.
 */
package com.draralor.vitaphone.activity.archives;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.InspectionAdapter;
import com.draralor.vitaphone.activity.view.BasePullView;
import com.draralor.vitaphone.activity.view.PullRecyclerView;
import com.draralor.vitaphone.activity.view.callback.ImageCaseListener;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ImageCaseInfo;
import com.draralor.vitaphone.presenter.ImageCasePresenter;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 动脉硬化检测
 */
public class ArteryCheckedActivity extends BaseTitleActivity implements ImageCaseListener<List<ImageCaseInfo>>, BasePullView.OnRefreshListener {


    private InspectionAdapter adapter;
    private List<ImageCaseInfo> items = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Offset of the next page to query. It moves forward by pageSize after each page arrives: 0,
     * then 10, then 20.
     */
    private int loadOffset;
    private boolean loadedAll = false;
    private PullRecyclerView recyclerView;
    private Button addButton;
    private Button addTitleButton;
    /**
     * Case kind read from the intent. It picks the title and is sent with every query and upload.
     */
    private int state;
    private ImageCasePresenter presenter;
    private VitaPhoneApplication app;
    private String account;
    private LinearLayout noUserLayout;
    private View rootView;

    private static final int REQUEST_CODE_ALBUM= 100;
    private static final String ALBUM_PATHS = "album_paths";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_artery_checked, null);
        setContentView(rootView);
        app= (VitaPhoneApplication) getApplication();
        account = app.getUserInfo().getAccount();
        // readIntent must run before setupTitle, which switches on state. It also creates the
        // presenter and issues the first query.
        readIntent();
        setupTitle();
        initViews();
    }

    @SuppressLint("ResourceAsColor")
    private void setupTitle() {
        // The account name stays as the title for any state other than 1, 2, 3 and 99.
        String title = account;
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.iv_close);
        setTitleBarBackgroundResId(R.color.main_background_color_grey);
        switch (state){
            case 2:
                title = getResources().getString(R.string.caichao_1);
                break;
            case 3:
                title = getResources().getString(R.string.dongmai_yinghua_1);
                break;
            case 1:
                title = getResources().getString(R.string.xindian);
                break;
            case 99:
                title = getResources().getString(R.string.qita_bingli);
                break;
        }
        setTitle(title);
        setTitleColor(R.color.text_color_10);
        setTitleBelowShadeGone();
        setTitleRightBackgroundId(R.drawable.iv_add);
        setTitleRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
    }


    private void openAlbum() {
        // The album hands its result to these actions, which pass it on to onActivityResult.
        Album.image(this).multipleChoice().selectCount(9)
                .widget(Widget.newDarkBuilder(this).toolBarColor(ContextCompat.getColor(this, R.color.green))
                        .statusBarColor(ContextCompat.getColor(this, R.color.green)).build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> files) {
                        ArrayList<String> paths = new ArrayList<String>();
                        for (AlbumFile file : files) {
                            paths.add(file.getPath());
                        }
                        // The paths are wrapped in an Intent under ALBUM_PATHS, the key
                        // onActivityResult reads back.
                        onActivityResult(REQUEST_CODE_ALBUM, RESULT_OK, new Intent().putStringArrayListExtra(ALBUM_PATHS, paths));
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {
                        onActivityResult(REQUEST_CODE_ALBUM, RESULT_CANCELED, null);
                    }
                }).start();
    }

    private void initViews() {
        noUserLayout = (LinearLayout) findViewById(R.id.ll_no_user);
        addButton = (Button) findViewById(R.id.btn_add);
        adapter = new InspectionAdapter(this, items);
        recyclerView = (PullRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setOnRefreshListener(this);
        // Pull-down is switched off, so more rows come only through load-more.
        recyclerView.setCanPullDown(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
    }

    protected void readIntent() {
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras. A missing "state" key reads as 0, which matches no title
        // case.
        state = bundle.getInt("state");
        presenter = new ImageCasePresenter(this);
        loadData();
    }

    private void loadData() {
        presenter.queryCases(loadOffset, pageSize, state);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ALBUM: {
                if (RESULT_OK == resultCode) {
                    List<String> picList = data.getStringArrayListExtra(ALBUM_PATHS);
                    uploadImages(picList);
                } else if (RESULT_CANCELED == resultCode) {
                    new AlertDialog.Builder(ArteryCheckedActivity.this)
                            .setTitle(getString(R.string.warm_suggest))
                            .setMessage(getString(R.string.canceled));
                }
            }
            break;
        }
    }

    private void uploadImages(List<String> paths) {
        // The loading indicator stays up until onImageCaseSelected hides it on success or
        // onPageSelected hides it while showing the failure message.
        showLoading(getString(R.string.update_ing));
        presenter.uploadImages(paths, state);
    }

    @Override
    public void onImageCaseSelected(ImageCaseInfo caseInfo) {
        hideLoading();
        showMsg(R.string.upload_successfull);
        // Index 0 places the new case first in the list.
        items.add(0, caseInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onItemSelected(List<ImageCaseInfo> items) {
        // Results that arrive after the screen has started finishing are dropped.
        if (isFinishing()) {
            return;
        }
        // The first page (offset 0) is started by readIntent, not by load-more, so there is no
        // load-more state to close.
        if (loadOffset != 0) {
            recyclerView.finishLoadMore();
        }
        loadOffset += pageSize;
        this.items.addAll(items);
        // A page shorter than pageSize is treated as the last one. For example, 7 rows with
        // pageSize 10 sets loadedAll and shows the no-more footer.
        if (items.size() < pageSize) {
            loadedAll = true;
            recyclerView.showNoMoreData();
        } else {
            loadedAll = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageSelected(int position) {
        hideLoading();
        showMsg(getString(R.string.load_fail));
    }

    @Override
    public void onRefresh() {
        // This no-argument onRefresh and onClear come from ImageCaseListener, not from the list:
        // one shows a wait indicator and the other hides it.
        showLoading(getString(R.string.public_wait), true);
    }

    @Override
    public void onClear() {
        hideLoading();
    }

    /**
     * Does nothing, since pull-down is disabled in initViews.
     */
    @Override
    public void onRefresh(BasePullView view) {

    }

    @Override
    public void onLoadMore(BasePullView view) {
        // Once loadedAll is set, load-more only closes the footer and sends no further query.
        if (loadedAll) {
            recyclerView.finishLoadMore();
        } else {
            loadData();
        }
    }
}
