/*
 * Uploads locally stored measurement records one at a time. buildUploadList collects every
 * not-yet-uploaded record into typed AllUploadBean entries, and a feeder thread hands them to a
 * single-thread executor as UploadTask jobs. UploadTask dispatches on the entry type to a helper
 * that starts a type-specific uploader, and that uploader's callback decrements the shared
 * inFlightCount. The feeder waits while inFlightCount is at maxParallel, so each entry is
 * submitted only after the previous callback fires. release() clears the shared lists, sets the
 * cancel flag and shuts down the executor, and the listener's onFinished marks the end of a run.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.bean.AllUploadBean;
import com.draralor.vitaphone.bean.CaliNibpTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.FraminghamTable;
import com.draralor.vitaphone.bean.HrDataBean;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.Spo2DataBean;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.bravitec.frame.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadManager {
  public static final String TAG = "UploadManager";

  /**
   * Created for each run in startUpload and shut down in release(); its single thread runs
   * UploadTask.call.
   */
  private ExecutorService executor;
  private UploadListener listener;
  /**
   * Futures of the submitted tasks; the feeder compares their count with the pending list to
   * decide that the run is done.
   */
  private List<Future<String>> futures;

  /**
   * Entries of the current run in upload order; a non-null, non-empty list means a run is active,
   * and new starts are ignored.
   */
  private List<AllUploadBean> pendingUploads;

  /**
   * Number of started uploads whose callback has not fired yet; the feeder increments it before
   * each submit, and the helpers, or UploadTask for skipped entries, decrement it.
   */
  private AtomicInteger inFlightCount = new AtomicInteger(0);
  /**
   * With 1, at most one upload is outstanding, so entries go out strictly in list order.
   */
  private final int maxParallel = 1;

  /**
   * Set by release(); the feeder checks it while waiting and after each submit so it can stop
   * early.
   */
  private AtomicBoolean cancelled = new AtomicBoolean(false);

  public void setListener(UploadListener listener) {
    this.listener = listener;
  }

  /**
   * fileScope selects the file set: 0 takes all unuploaded files, 1 leaves out dynamic files, and any
   * other value uploads no files. A call while the previous list is still non-empty is ignored.
   * release() nulls the list, which allows a new run.
   */
  public void startUpload(int fileScope) {

    // A non-null but empty list is treated like null and lets a new run start.
    if (pendingUploads!=null){  //避免重复开启任务
      LogUtils.info(TAG,pendingUploads.size()+"");
      if (pendingUploads.size()!=0){
        return;
      }
    }


    // Resets per-run state before the list is built, clearing any cancel flag left by an earlier
    // release().
    inFlightCount.set(0);
    cancelled.set(false);
    futures = new ArrayList<>();
    pendingUploads = buildUploadList(fileScope);

    LogUtils.info(TAG,pendingUploads.size()+"");

    // buildUploadList returns an empty list rather than null when nothing is pending, so
    // onFinished is reported at once on the caller's thread and no executor is created.
    if (null == pendingUploads || pendingUploads.isEmpty()) {
      if (null != listener) listener.onFinished();
      return;
    }
    LogUtils.info(TAG,"有数据开始上传");
    executor = Executors.newSingleThreadExecutor();

    // The feeder runs on its own thread so startUpload returns at once; it blocks only in the
    // one-second polling below.
    new Thread(
        new Runnable() {
          @Override
          public void run() {
            for (int i = 0; i < pendingUploads.size(); i++) {
              // Polls once a second until the previous upload's callback has decremented the
              // count; an interrupt is printed and the wait goes on, and if a callback never fires
              // the loop waits until release() sets the cancel flag.
              while (inFlightCount.get() >= maxParallel) {
                try {
                  Thread.sleep(1000L);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
                if (cancelled.get()) {
                  return;
                }
              }
              // Counted before submission, so the next iteration waits even if the executor has
              // not started this task yet.
              inFlightCount.getAndIncrement();

              Callable<String> callable = new UploadTask(pendingUploads.get(i));

              LogUtils.info("dev", i + "--------------");

              Future<String> future = executor.submit(callable);

              futures.add(future);

              // Checked after submitting, so an entry already handed to the executor still runs;
              // shutdown() in release() does not stop submitted tasks.
              if (cancelled.get()) break;
            }

            LogUtils.info(TAG,futures.size()+"====="+pendingUploads.size());

            // The sizes match only when every entry was submitted without a cancel break; example:
            // 5 entries give 5 futures, and release() and onFinished then run right after the last
            // submit, while that last upload may still be in progress.
            if (futures.size() == pendingUploads.size()) {
              release();
              if (null != listener) listener.onFinished();
            }
          }
        })
        .start();
  }

  /**
   * Every step checks for null, so repeated calls have no further effect; shutdown() lets
   * submitted tasks finish but accepts no new ones, and nulling pendingUploads lets the next
   * startUpload proceed.
   */
  public void release() {
    if (null != futures) {
      futures.clear();
      futures = null;
    }
    if (null != pendingUploads) {
      pendingUploads.clear();
      pendingUploads = null;
    }
    if (null != executor) {
      // The cancel flag is raised only when an executor exists, which happens only after a run
      // that had entries.
      cancelled.set(true);
      executor.shutdown();
      executor = null;
    }
  }

  /**
   * Builds entries in the order the one-at-a-time feeder uploads them: calibration, single
   * results, files, first-level and then second-level dynamic measurements, HRV, heart rate, SpO2,
   * and Framingham results; any query result that is null or empty adds nothing.
   */
  private List<AllUploadBean> buildUploadList(int fileScope) {
    List<AllUploadBean> list = new ArrayList();

    // 先上传校准数据
    List<CaliNibpTable> caliNibpTables = CaliNibpTable.findUnUploadedData();
    if (null != caliNibpTables && !caliNibpTables.isEmpty()) {
      for (int i = 0; i < caliNibpTables.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        // Calibration entries are listed, but UploadTask only releases the count for them and
        // uploads nothing.
        uploadBean.setUploadType(AllUploadBean.TYPE_CALIBRATE);
        uploadBean.setCaliNibpTable(caliNibpTables.get(i));
        list.add(uploadBean);
      }
    }

    // 再上传结果数据
    List<ResultTable> allNotUploadConttrastFromDBList =
        ResultTable.findAllNotUploadConttrastFromDB();
    if (null != allNotUploadConttrastFromDBList && !allNotUploadConttrastFromDBList.isEmpty()) {
      for (int i = 0; i < allNotUploadConttrastFromDBList.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        uploadBean.setUploadType(AllUploadBean.TYPE_SINGLE_MEASURE);
        uploadBean.setMeasureDataTable(allNotUploadConttrastFromDBList.get(i));
        list.add(uploadBean);
      }
    }

    // 再上传文件数据
    List<UploadFileTable> allNotUploadHeartFromDBList = null;
    // For fileScope values other than 0 or 1 the list stays null, and the check below skips files.
    if (fileScope == 0) {
      allNotUploadHeartFromDBList = UploadFileTable.findUnUploadedSyncDataTableDB();
    } else if (fileScope == 1) {
      allNotUploadHeartFromDBList = UploadFileTable.findUnUploadedSyncDataTableExceptDynamicFile();
    }

    if (null != allNotUploadHeartFromDBList && !allNotUploadHeartFromDBList.isEmpty()) {
      for (int i = 0; i < allNotUploadHeartFromDBList.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        uploadBean.setUploadType(AllUploadBean.TYPE_UPLOAD_FILE);
        uploadBean.setUploadFileTable(allNotUploadHeartFromDBList.get(i));
        list.add(uploadBean);
      }
    }

    //再上传一级的动态测量数据
    List<DynamicMeasureTable> itemNotUploadAndFirstList =
            DynamicMeasureTable.findItemNotUploadAndFirst();
    if (null != itemNotUploadAndFirstList && !itemNotUploadAndFirstList.isEmpty()) {
      for (int i = 0; i < itemNotUploadAndFirstList.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        uploadBean.setUploadType(AllUploadBean.TYPE_DYNAMIC_MEASURE);
        uploadBean.setDynamicMeasureTable(itemNotUploadAndFirstList.get(i));
        list.add(uploadBean);
      }
    }

    // 再上传二级的动态测量数据
    List<DynamicMeasureTable> itemNotUploadAndSecondList =
            DynamicMeasureTable.findItemNotUploadAndSecond();
    if (null != itemNotUploadAndSecondList && !itemNotUploadAndSecondList.isEmpty()) {
      for (int i = 0; i < itemNotUploadAndSecondList.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        uploadBean.setUploadType(AllUploadBean.TYPE_DYNAMIC_MEASURE);
        uploadBean.setDynamicMeasureTable(itemNotUploadAndSecondList.get(i));
        list.add(uploadBean);
      }
    }


    //再上传hrv的结果
    List<HrvDataBean>  hrvdataBeans=HrvDataBean.getNotAllData();
    if (null != hrvdataBeans && !hrvdataBeans.isEmpty()) {
      for (int i = 0; i < hrvdataBeans.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        uploadBean.setUploadType(AllUploadBean.TYPE_HRV_MEASURE);
        uploadBean.setHrvDataBean(hrvdataBeans.get(i));
        list.add(uploadBean);
      }
    }

    //再上传心率的结果
    List<HrDataBean>  hrDataBeans=HrDataBean.getNotAllData();
    if (null != hrDataBeans && !hrDataBeans.isEmpty()) {
      for (int i = 0; i < hrDataBeans.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        uploadBean.setUploadType(AllUploadBean.TYPE_HR_MEASURE);
        uploadBean.setHrDataBean(hrDataBeans.get(i));
        list.add(uploadBean);
      }
    }

    //再上传血氧的结果
    List<Spo2DataBean>  spo2DataBeans=Spo2DataBean.getNotAllData();
    if (null != spo2DataBeans && !spo2DataBeans.isEmpty()) {
      for (int i = 0; i < spo2DataBeans.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        uploadBean.setUploadType(AllUploadBean.TYPE_SPO2_MEASURE);
        uploadBean.setSpo2DataBean(spo2DataBeans.get(i));
        list.add(uploadBean);
      }
    }

    //上传framingham的结果
    List<FraminghamTable>  framinghamTables=FraminghamTable.getNotAllData();
    if (null != framinghamTables && !framinghamTables.isEmpty()) {
      for (int i = 0; i < framinghamTables.size(); i++) {
        AllUploadBean uploadBean = new AllUploadBean();
        uploadBean.setUploadType(AllUploadBean.TYPE_FRAMINGHAM);
        uploadBean.setFramingham(framinghamTables.get(i));
        list.add(uploadBean);
      }
    }


    return list;
  }

  /**
   * The callback decrements the count whatever nTaskId and nErrCode are, which frees the feeder
   * for the next entry.
   */
  private void uploadDynamicMeasure(DynamicMeasureTable dynamicMeasureTable) {
    DynamicUploadTask task = new DynamicUploadTask(dynamicMeasureTable);
    task.setCallback(new DynamicUploadTask.DynamicUploadCallback() {
      @Override
      public void onUploadResult(int nTaskId, int nErrCode) {
        inFlightCount.decrementAndGet();
      }
    });
    task.upload();
  }

  private void uploadResult(ResultTable bean) {
    ResultUploader uploader = new ResultUploader(bean);
    uploader.addListener(
          new ResultUploader.UploadListener() {
              @Override
              public void onMeasureFileUploadComplete(int nErrCode) {
                  LogUtils.info(TAG, "测量数据：" + nErrCode + ",bean:" + bean.toString());


                  // Only these three codes mark the row as uploaded; any other code leaves it
                  // pending, so the next buildUploadList picks it up again.
                  if (nErrCode == 0
                          || nErrCode == 402
                          || nErrCode == 971 ) {
                      ResultTable.updateSuccessState(bean.getId(), 1);
                  }
                  inFlightCount.decrementAndGet();
              }
          });
    uploader.start();
  }

  private void uploadFile(UploadFileTable bean) {
    String path = bean.getFilePath();
    LogUtils.info(TAG, path);
    FileUploader uploader = new FileUploader(bean);
    File f = new File(path);
    // A missing file is skipped and the count is released at once; its row stays as it is, so it
    // is listed again on later runs.
    if (!f.exists()) {
      inFlightCount.decrementAndGet();
      return;
    }
    uploader.addListener(
            new FileUploader.FileUploadListener() {
              @Override
              public void onMeasureFileUploadComplete(int nErrCode) {
                LogUtils.info(TAG, "上传文件：" + nErrCode + ",bean:" + bean.toString());
                // 请求服务器端结果成功
                if (nErrCode == 0) {

                  // Codes 0 and 402 both mark the file as uploaded by measurement number and type;
                  // other codes leave it for a later run.
                  UploadFileTable.updateIsUploadState(
                          bean.getMeaNum(), 1, bean.getType());

                } else if (nErrCode == 402) {

                  UploadFileTable.updateIsUploadState(
                          bean.getMeaNum(), 1, bean.getType());
                }
                // Decremented after any state update, for every code.
                inFlightCount.decrementAndGet();
              }
            });

    uploader.upload();
  }

  /**
   * The count is released for any errCode; no upload state is changed in this class.
   */
  private void uploadHrv(HrvDataBean bean){
      HrvUploader hrvUploader=new HrvUploader(bean);
      hrvUploader.setListener(new HrvUploader.HrvUploadCallback() {
          @Override
          public void onUploadResult(int errCode) {

              inFlightCount.decrementAndGet();
          }
      });
    hrvUploader.upload();
  }

  /**
   * As with HRV, only the count is updated here, regardless of errCode.
   */
  private void uploadHr(HrDataBean bean){
    HrUploader hrUploader=new HrUploader(bean);
    hrUploader.setListener(new HrUploader.UploadCallback() {
      @Override
      public void onUploadResult(int errCode) {

        inFlightCount.decrementAndGet();
      }
    });
    hrUploader.upload();
  }

  /**
   * Releases the count for any errCode, leaving the record's state to Spo2Uploader.
   */
  private void uploadSpo2(Spo2DataBean bean){
    Spo2Uploader spo2Uploader=new Spo2Uploader(bean);
    spo2Uploader.setListener(new Spo2Uploader.Spo2UploadListener() {
      @Override
      public void onUploadResult(int errCode) {

        inFlightCount.decrementAndGet();
      }
    });
    spo2Uploader.upload();
  }



  /**
   * The count is released for any state value once the report upload reports completion.
   */
  private void uploadFramingham(FraminghamTable framinghamTable){
    FraminghamReportUploader framinghamUploader=new FraminghamReportUploader(framinghamTable);
    framinghamUploader.addListener(new FraminghamReportUploader.FraminghamUploadListener() {
      @Override
      public void onFramingHamUploadComplete(int state) {

        inFlightCount.decrementAndGet();
      }
    });
    framinghamUploader.startUpload();
  }

  /**
   * Runs on the executor thread and starts the upload for one entry; the matching decrement comes
   * from that upload's callback, except for calibration entries.
   */
  public class UploadTask implements Callable {
    private AllUploadBean bean;

    @Override
    public Object call() throws Exception {
      return execute();
    }

    public UploadTask(AllUploadBean uploadBean) {
      this.bean = uploadBean;
    }

    public String execute() throws Exception {
        LogUtils.info(TAG,bean.getUploadType()+"++++");
      // A type that matches no branch is never decremented, which would keep the feeder waiting
      // until release(); every type that buildUploadList creates has a branch here.
      if (bean.getUploadType() == AllUploadBean.TYPE_CALIBRATE) {
        // calibration entries are skipped
        inFlightCount.decrementAndGet();
      } else if (bean.getUploadType() == AllUploadBean.TYPE_UPLOAD_FILE) {
        uploadFile(bean.getUploadFileTable());
      } else if (bean.getUploadType() == AllUploadBean.TYPE_SINGLE_MEASURE) {
        uploadResult(bean.getMeasureDataTable());
      } else if (bean.getUploadType() == AllUploadBean.TYPE_DYNAMIC_MEASURE) {
        uploadDynamicMeasure(bean.getDynamicMeasureTable());
      } else if (bean.getUploadType() == AllUploadBean.TYPE_HRV_MEASURE) {
        uploadHrv(bean.getHrvDataBean());
      } else if (bean.getUploadType() == AllUploadBean.TYPE_SPO2_MEASURE) {
        uploadSpo2(bean.getSpo2DataBean());
      } else if (bean.getUploadType() == AllUploadBean.TYPE_HR_MEASURE) {
        uploadHr(bean.getHrDataBean());
      } else if (bean.getUploadType() == AllUploadBean.TYPE_FRAMINGHAM) {
        uploadFramingham(bean.getFramingham());
      }



      // The future's value is the outstanding count at return time; the feeder uses only the
      // number of futures, never their values.
      return inFlightCount.get() + "";
    }
  }

  /**
   * Called at most once per run: from startUpload when nothing is pending, or from the feeder
   * thread after the last entry is submitted without cancellation.
   */
  public interface UploadListener {
    void onFinished();
  }
}
