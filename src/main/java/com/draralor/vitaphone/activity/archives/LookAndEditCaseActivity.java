/*
 * Shows a set of case images in a swipeable pager, one page per case, and lets the user change a
 * case's tag or delete the case from a popup anchored at the bottom of the screen. Pages start out
 * empty. When a page is selected, onPageSelected loads the full image if the local file verifies
 * against its hash; otherwise it shows the thumbnail and starts a download, whose result comes
 * back through handleMessage. Tag edits and deletions go to the shared CaseBookSync, and each
 * pending request is kept in maps keyed by case id until update() delivers its result. That result
 * then changes the bean, the files on disk, the page list and the set of loaded pages. The bean
 * list, the view list and the loaded-position set describe the same pages by index, so a removal
 * has to adjust all three.
 */
package com.draralor.vitaphone.activity.archives;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.ViewPagerAdapter;
import com.draralor.vitaphone.activity.archives.casebook.CaseBookSync;
import com.draralor.vitaphone.activity.archives.casebook.CaseImageFiles;
import com.draralor.vitaphone.activity.archives.casebook.ImageDownloader;
import com.draralor.vitaphone.bean.CaseBookBean;
import com.draralor.vitaphone.dialog.ConfirmDialog;
import com.draralor.vitaphone.dialog.PhotoUploadDialog;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.ImageCache;
import com.draralor.vitaphone.zoom.PhotoView;
import com.draralor.vitaphone.zoom.PhotoViewTouch;
import com.draralor.vitaphone.views.FixViewPager;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the Handler.Callback for download messages, as the click listener for the back button
 * and the tap-to-show views, and as an Observer of CaseBookSync results.
 */
@SuppressLint("UseSparseArrays")
public class LookAndEditCaseActivity extends Activity implements Callback, OnClickListener, Observer {

    private View gallery_back;
    private TextView tv_page_number;
    private TextView tv_page_title;

    private FixViewPager vg_viewpgaer;
    /**
     * Holds one inflated page per entry of array, in the same order, and is handed to the adapter;
     * after any add or remove, notifyDataSetChanged must run so the pager sees the new count.
     */
    private List<View> views = null;
    private ViewPagerAdapter adapter;
    /**
     * The screen size is the target size passed to ImageCache.decodeSampledBitmap for both
     * thumbnails and full images.
     */
    private int screenWidth;
    private int screenHeight;

    private CaseBookBean caseBean;
    private CaseBookSync caseBookSync;
    /**
     * Bean list from the intent extra "CaseBookList"; the bean at index i belongs to page i in
     * views.
     */
    private List<CaseBookBean> array;
    private String user;

    private PopupWindow popupWindow;
    private float downY;
    private float downX;
    private View parent;
    /**
     * Makes initData run only on the first onResume, so returning to the activity does not rebuild
     * the pages.
     */
    private boolean initView = false;
    /**
     * Page positions whose image has already been decoded or requested, so reselecting a page does
     * not decode or download again.
     */
    private Set<Integer> hasSet = new HashSet<>();
    /**
     * Beans with an edit or delete request in flight, keyed by case id, so a sync result that
     * carries only the id can find its bean.
     */
    private HashMap<Integer, CaseBookBean> updateHashMap = new HashMap<>();
    /**
     * Page index of each case at the moment its delete was sent, keyed by case id; the delete
     * result uses it to remove the matching view.
     */
    private HashMap<Integer, Integer> updatePosition = new HashMap<>();
    /**
     * New tag for each case whose edit is in flight, applied to the bean only when the sync
     * reports success.
     */
    private HashMap<Integer, String> updateTags = new HashMap<>();
    /**
     * Index of the page shown now, set by onPageSelected and read by the edit and delete dialogs.
     */
    private int currentPos;
    /**
     * Id of the last case whose delete was sent, so repeated confirms on the same case send one
     * request; it returns to -1 when a delete fails.
     */
    private int stopId = -1;
    private ImageDownloader imageDownloader;
    private Handler handler;
    /**
     * Download bookkeeping keyed by case id, the same id handed to ImageDownloader and returned in
     * its result.
     */
    private Map<Integer, PageRef> pageRefs = new HashMap<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_look_edit_case);
        // The account name is passed to every CaseImageFiles path call, so each user's images
        // resolve to their own files.
        user = ((VitaPhoneApplication)getApplication()).getUserInfo().getAccount() ;
        initScreenSize();
        initViews();
        initPopup();
    }

    @Override
    protected void onResume() {
        // initData runs here rather than in onCreate, and only once, because of the initView flag.
        if(!initView) {
            initView = true;
            initData();
        }
        super.onResume();
    }

    /**
     * Reads the display metrics; screenWidth and screenHeight must be set before any page decodes
     * an image.
     */
    public void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initViews() {
        gallery_back = findViewById(R.id.gallery_back);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_number = (TextView) findViewById(R.id.tv_page_number);
        // The page counter stays hidden, but onPageSelected still writes "n/total" into it.
        tv_page_number.setVisibility(View.GONE);

        vg_viewpgaer = (FixViewPager) findViewById(R.id.vg_viewpager);

        // The back view finishes the activity; taps on the root view or the pager open the action
        // popup through onClick.
        gallery_back.setOnClickListener(this);
        parent = findViewById(R.id.parent);
        parent.setOnClickListener(this);
        vg_viewpgaer.setOnClickListener(this);
    }

    private void initData() {
        // Built with this activity as its callback, so messages sent to it reach handleMessage on
        // the main thread.
        handler = new Handler(this);
        // The downloader posts its results to the handler, where they arrive as MSG_DOWNLOAD
        // messages.
        imageDownloader = new ImageDownloader(handler, 4);

        caseBookSync = CaseBookSync.getInstance();
        // Registers for sync results; onDestroy removes the registration.
        caseBookSync.addObserver(this);
        views = new LinkedList<>();
        array = (List<CaseBookBean>) getIntent().getSerializableExtra("CaseBookList");
        adapter = new ViewPagerAdapter(views);
        vg_viewpgaer.setAdapter(adapter);
        vg_viewpgaer.setOnPageChangeListener(pageChangeListener);

        int imageCount = array.size();
        int current = 0;
        // The bean passed as "CaseBookBean" chooses the starting page; without it no pages are
        // built and the pager stays empty.
        caseBean = (CaseBookBean) LookAndEditCaseActivity.this.getIntent().getSerializableExtra("CaseBookBean");
        if (caseBean == null) {
            return;
        }
        String thumbPath = caseBean.getFilehash();
        String baseDir = PathUtils.getFullPath(this.getString(R.string.case_book_file_path));
        String currentPath = CaseImageFiles.getThumbPath(baseDir, user, thumbPath);
        String time = caseBean.getTime();
        String tag = caseBean.getTag();
        tv_page_title.setText(tag);
        // Each bean gets a page. The starting page is the last bean whose time, thumbnail path and
        // tag all equal the selected bean's, so with two identical entries at indexes 1 and 3, the
        // pager opens on 3.
        for (int i = 0; i < imageCount; i++) {
            CaseBookBean bean = array.get(i);
            String beanFileHash = bean.getFilehash();
            String imagePath = CaseImageFiles.getThumbPath(baseDir, user, beanFileHash);
            String beanTime = bean.getTime();
            String beanTag = bean.getTag();
            if (beanTime.equals(time) && imagePath.equals(currentPath) && beanTag.equals(tag)) {
                current = i;
            }
            // Pages are added without an image; onPageSelected decodes the real image only when a
            // page is shown.
            Bitmap bitmap = null;
            addPageView(bitmap);
        }
        vg_viewpgaer.setCurrentItem(current);
        // ViewPager does not report a selection when the requested item is the one it already
        // shows, so the first page is loaded by calling the listener directly.
        if (current == 0) {
            pageChangeListener.onPageSelected(current);
        }
    }

    private void initPopup() {
        popupWindow = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.look_edit_popup, null);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusable and outside-touchable, so that
        // touching outside the popup dismisses it, which older platform versions need.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        ImageView iv_share = (ImageView) view.findViewById(R.id.iv_share);
        ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        iv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        iv_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });
        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

    }

    /**
     * Sharing only shows a toast.
     */
    private void onShareClick() {
        DialogHelper.showToast(this, getString(R.string.this_function_has_not_achieved));
    }

    private void showDeleteDialog() {
        final PhotoUploadDialog dialog = new PhotoUploadDialog(this);
        dialog.setContentView(R.layout.dialog_case_delete);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View v = dialog.getContentLayout().findViewById(R.id.parent);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.parent) {
                    dialog.dismiss();
                }
            }
        });
        Button cancel_btn = (Button) dialog.findViewById(R.id.btn_cancel_delete);
        Button confirm_btn = (Button) dialog.findViewById(R.id.btn_delete_pic);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pages left there is nothing to delete, so the activity closes.
                if (views.isEmpty()) {
                    finishActivity();
                    return;
                }

                // The bean is taken from the page shown when confirm is pressed, not when the
                // dialog opened.
                CaseBookBean caseBookBean = array.get(currentPos);

                updateHashMap.put(caseBookBean.getId(), caseBookBean);
                // Confirming again for the same case sends nothing more while stopId still holds
                // its id; another case replaces stopId and is sent.
                if (stopId != caseBookBean.getId()) {
                    stopId = caseBookBean.getId();
                    caseBookSync.updateCase(caseBookBean.getTag(), stopId + "", caseBookBean.getFilehash(), caseBookBean.getTime());
                    // The page index is recorded now, because later deletions or swipes could
                    // change currentPos before the result arrives.
                    updatePosition.put(caseBookBean.getId(), currentPos);
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showEditDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContentView(R.layout.dialog_case_edit);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final EditText et_context = (EditText) dialog.findViewById(R.id.et_context);
        // The field starts with the current tag of the page being shown.
        et_context.setText(array.get(currentPos).getTag());
        TextView tv_left = (TextView) dialog.findViewById(R.id.tv_left);
        tv_left.setText(R.string.public_cancel);
        TextView tv_right = (TextView) dialog.findViewById(R.id.tv_right);
        tv_right.setText(R.string.ok);
        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseBookBean caseBookBean = array.get(currentPos);
                // The bean is registered as pending before the input is checked, so an empty input
                // leaves it in updateHashMap until a later edit succeeds.
                updateHashMap.put(caseBookBean.getId(), caseBookBean);
                String tags = et_context.getText().toString();
                // Empty input shows a toast and keeps the dialog open for another try.
                if (TextUtils.isEmpty(tags)) {
                    DialogHelper.showToast(LookAndEditCaseActivity.this, getString(R.string.input_can_not_null));
                } else {
                    // The filtered text is written back into the field, so the user sees what was
                    // sent; for example "a b-c_1" becomes "abc_1".
                    tags = filterInvalidChars(tags);
                    et_context.setText(tags);
                    caseBookSync.addCase(tags, caseBookBean.getId() + "", caseBookBean.getFilehash(), caseBookBean.getTime());
                    // The new tag is held until the sync result arrives; handleUpdateResult
                    // applies it to the bean and the title.
                    updateTags.put(caseBookBean.getId(), tags);
                    et_context.setFocusable(false);
                    AppUtils.hideSoftInput(LookAndEditCaseActivity.this);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every notification is cast to SyncResult, and its code selects either the update handler
        // or the delete handler; other codes are ignored.
        CaseBookSync.SyncResult result = (CaseBookSync.SyncResult) arg;

        switch (result.getCode()) {
            case 10000:
                handleUpdateResult(result);
                break;
            case 10001:
                handleDeleteResult(result);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops sync results from reaching this activity, and the downloader is shut
        // down.
        caseBookSync.deleteObserver(this);
        imageDownloader.shutdown();
    }

    private void handleDeleteResult(CaseBookSync.SyncResult result) {
        int code = result.getRequestId();
        String name = result.getName();
        // A request id of 0 means success; any other value shows the failure toast.
        if (code == 0) {
            DialogHelper.showToast(this, getString(R.string.delete_success));
            // The result names the case by its id as a decimal string, which is the key used when
            // the delete was sent.
            Integer deleteId = Integer.parseInt(name);
            CaseBookBean caseBookBean = updateHashMap.get(deleteId);
            String thumbPath = caseBookBean.getFilehash();
            // Files are removed only for a hash that passes isFileHashValid, and both the
            // thumbnail and the full-size image go.
            if (isFileHashValid(thumbPath)) {
                String baseDir = PathUtils.getFullPath(this.getString(R.string.case_book_file_path));
                String imagePath = CaseImageFiles.getThumbPath(baseDir, user, thumbPath);
                File delFile = new File(imagePath);
                if (delFile.exists()) {
                    delFile.delete();
                }
                String sourcePath = CaseImageFiles.getSourcePath(baseDir, user, thumbPath);
                delFile = new File(sourcePath);
                if (delFile.exists()) {
                    delFile.delete();
                }
            }
            // The bean is removed by object, so it has to be the same instance that was stored in
            // updateHashMap.
            array.remove(caseBookBean);
            // The recorded position, not the current page, chooses which view to drop, so it
            // matches the bean that was just removed from array.
            int position = updatePosition.get(deleteId);
            // Loaded markers after the removed page move down with their pages.
            Set<Integer> shifted = new HashSet<>();
            for (Integer p : hasSet) {
                if (p < position) {
                    shifted.add(p);
                } else if (p > position) {
                    shifted.add(p - 1);
                }
            }
            hasSet = shifted;
            // The view is removed at the same index as the bean, which keeps views and array
            // aligned.
            views.remove(position);

            adapter.notifyDataSetChanged();
            // After the removal the pager may show a different case at the same index, so title,
            // counter and loading run again for whatever page is now current.
            position = vg_viewpgaer.getCurrentItem();
            pageChangeListener.onPageSelected(position);

            updateHashMap.remove(deleteId);
            updatePosition.remove(deleteId);
            // Deleting the last page closes the activity.
            if (adapter.getCount() <= 0) {
                finishActivity();
            }
        } else {
            // Clearing stopId lets the same case be deleted again after a failure.
            stopId = -1;
            DialogHelper.showToast(this, getString(R.string.delete_failed));
        }
    }

    private void handleUpdateResult(CaseBookSync.SyncResult result) {
        int code = result.getRequestId();
        String name = result.getName();
        if (code == 0) {
            DialogHelper.showToast(this, getString(R.string.update_success));
            // The case id from the result finds both the pending bean and its new tag.
            Integer deleteId = Integer.parseInt(name);
            CaseBookBean caseBookBean = updateHashMap.get(deleteId);
            String tags = updateTags.get(deleteId);
            caseBookBean.setTag(tags);
            // The title is set even if the page on screen has changed since the edit was sent.
            tv_page_title.setText(tags);
            updateHashMap.remove(deleteId);
            updateTags.remove(deleteId);
        } else {
            DialogHelper.showToast(this, getString(R.string.update_failed));
        }
    }

    /**
     * Strips every character that is not an ASCII letter, a digit, an underscore or a CJK
     * ideograph in the range U+4E00 to U+9FA5; for example "Knee x-ray #2" becomes "Kneexray2".
     */
    public static String filterInvalidChars(String str) {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5_]"; // 要过滤的字符正则
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        str = m.replaceAll("");
        return str;
    }

    /**
     * Adds one page with its error and progress views hidden and the given bitmap, which may be
     * null, on a black background; each call notifies the adapter.
     */
    private void addPageView(Bitmap icon) {
        View view = View.inflate(this, R.layout.viewpager_case_item, null);
        view.findViewById(R.id.ll_error).setVisibility(View.GONE);
        view.findViewById(R.id.pb_case_image).setVisibility(View.GONE);
        PhotoView mImageView = (PhotoView) view.findViewById(R.id.phone_view);
        mImageView.setBackgroundColor(Color.BLACK);
        mImageView.setImageBitmap(icon);
        views.add(view);

        // The touch callback separates taps from pans and zooms on the zoomable image, which could
        // otherwise swallow the click.
        mImageView.setTouchCallBack(new PhotoViewTouch.OnTouchCallback() {
            @Override
            public void onTouch(MotionEvent event) {
                // The press point is kept in fields shared by all pages, which works because only
                // one touch is tracked at a time.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    float upX = event.getX();
                    float upY = event.getY();
                    // treat a short movement as a tap and show the action popup
                    if (((downX - upX) * (downX - upX) + (downY - upY) * (downY - upY)) < 30 * 30) {
                        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                    }
                }
            }

        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the title, the counter and currentPos in step with the visible page and loads each
     * page's image the first time it is shown.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // With no beans left there is no page to describe, which can happen after the last
            // delete.
            if(array.isEmpty()) {
                return;
            }
            int imageCount = array.size();
            currentPos = position;
            // The counter is 1-based: position 2 of 7 cases reads "3/7".
            String string = (position + 1) + "/" + imageCount;
            tv_page_number.setText(string);
            String tags = array.get(position).getTag();
            tv_page_title.setText(tags);
            // A page already in hasSet keeps its image, and the loading below is skipped.
            if(hasSet.contains(position)) return;
            View view = views.get(position);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.phone_view);
            CaseBookBean bean = array.get(position);
            String baseDir = PathUtils.getFullPath(LookAndEditCaseActivity.this.getString(R.string.case_book_file_path));
            String fileHash = bean.getFilehash();
            String path = CaseImageFiles.getSourcePath(baseDir, user, fileHash);
            // A local full-size file that matches its hash is shown at once, with no download.
            if(CaseImageFiles.verifyMd5(path, bean.getFilehash())) {
                view.findViewById(R.id.pb_case_image).setVisibility(View.GONE);

                photoView.setImageBitmap(ImageCache.decodeSampledBitmap(path, screenWidth, screenHeight));
            } else {
                // The thumbnail is shown under a progress indicator while the full image
                // downloads; handleMessage later hides the indicator.
                view.findViewById(R.id.pb_case_image).setVisibility(View.VISIBLE);
                String thumbPath = CaseImageFiles.getThumbPath(baseDir, user, fileHash);
                photoView.setImageBitmap(ImageCache.decodeSampledBitmap(thumbPath, screenWidth, screenHeight));
                bean = array.get(position);
                // The hash is recorded by case id, so the download result can rebuild the full
                // image path.
                pageRefs.put(bean.getId(), new PageRef(bean.getFilehash(), position));
                downloadImageIfNeeded(bean);
            }
            // The position is marked even while a download is still running, so reselecting the
            // page does not start a second download.
            hasSet.add(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ImageDownloader.MSG_DOWNLOAD :
                // With every case deleted there is no page to update, so the result is dropped.
                if(array.isEmpty()) {
                    break;
                }
                ImageDownloader.DownloadResult downloadResult = (ImageDownloader.DownloadResult) msg.obj;
                int returnCode = downloadResult.getCode();
                int id = downloadResult.getId();
                PageRef pageRef = pageRefs.get(id);
                int position = -1;
                // The page is found by scanning for the case id, because deletions after the
                // request shift positions; for example, a case requested at index 3 is at index 2
                // once an earlier page has been deleted.
                for (int i = 0; i < array.size(); i++) {
                    if (array.get(i).getId() == id) {
                        position = i;
                        break;
                    }
                }
                String fileHash = pageRef.getFilehash();
                // Pages may have been deleted since the download began, so the page is found again
                // by case id and checked against the current page count.
                if(position >= 0 && position < views.size()) {
                    View view = views.get(position);
                    PhotoView photoView = (PhotoView) view.findViewById(R.id.phone_view);
                    view.findViewById(R.id.pb_case_image).setVisibility(View.GONE);
                    // Code 0 means the file is in place: the full image is decoded from the source
                    // path; any other code shows the error view over the thumbnail.
                    if(returnCode == 0) {
                        // 下载成功
                        view.findViewById(R.id.ll_error).setVisibility(View.GONE);
                        String path = CaseImageFiles.getSourcePath(
                                PathUtils.getFullPath(getString(R.string.case_book_file_path)), user, fileHash);
                        photoView.setImageBitmap(ImageCache.decodeSampledBitmap(path, screenWidth, screenHeight));
                    } else {
                        // 下载失败
                        view.findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }

        // Returning false lets the Handler's own handleMessage also see the message.
        return false;
    }



    /**
     * Starts a download only when the hash is a usable name, the full-size file is missing or does
     * not match it, and the bean has a location. The id passed along is the pageRefs key.
     */
    private void downloadImageIfNeeded(CaseBookBean bean) {
        String fileHash = bean.getFilehash();
        if (!isFileHashValid(fileHash)) return;
        String baseDir = PathUtils.getFullPath(getString(R.string.case_book_file_path));
        String path = CaseImageFiles.getSourcePath(baseDir, user, fileHash);
        if(CaseImageFiles.verifyMd5(path, fileHash)) return;
        // The case directories for this user are created before the downloader writes the file.
        CaseImageFiles.ensureDirectories(baseDir, user);

        String location = bean.getLocation();
        if (TextUtils.isEmpty(location)) return;
        int id = bean.getId();
        // The location is inserted into the download URL pattern held in the string resources.
        String url = String.format(getResources().getString(R.string.download_imgage), location);
        imageDownloader.download(url, path, id);
    }

    /**
     * Every exit path (back key, back view, empty list, last delete) goes through this method.
     */
    private void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }
    @Override
    public void onClick(View v) {
        // The back view closes the activity; taps on the pager or on the root view open the action
        // popup at the bottom of the screen.
        switch (v.getId()) {
            case R.id.gallery_back:
                finishActivity();
                break;
            case R.id.vg_viewpager:
            case R.id.parent:
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a hash only as one plain name: empty values, any '/' or '\\' or NUL character, and
     * "." or ".." are rejected. For example, "3fa9" passes while "ab/cd" and ".." fail.
     */
    private boolean isFileHashValid(String fileHash) {
        if (TextUtils.isEmpty(fileHash)) {
            return false;
        }
        if (fileHash.indexOf('/') >= 0 || fileHash.indexOf('\\') >= 0 || fileHash.indexOf('\0') >= 0) {
            return false;
        }
        return !".".equals(fileHash) && !"..".equals(fileHash);
    }


    /**
     * Kept per case id while its download runs. handleMessage reads only the hash and finds the
     * page again by id, and the stored index is not read there.
     */
    private static class PageRef {
        private String filehash;
        private int index;

        public String getFilehash() {
            return filehash;
        }

        public void setFilehash(String filehash) {
            this.filehash = filehash;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public PageRef(String filehash, int index) {
            this.filehash = filehash;
            this.index = index;
        }
    }
}
