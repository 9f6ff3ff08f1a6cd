/*
 * Turns a button into a hold-to-record voice control backed by VoiceRecordHelper. Pressing checks
 * audio permission, starts recording, shows the record dialog and starts a countdown of
 * maxRecordSeconds. Releasing stops recording and reports the result, moving above screenTopY
 * marks the gesture cancelled, and any other touch action cancels the recording. The flags
 * canRecord, dragCancelled and timedOut are shared by the touch handler and the countdown
 * callbacks, and each successful press resets them. A finished clip is reported through the
 * RecordFinishListener, with its length in recordTime.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.message.VoiceRecordHelper;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.io.File;

public class PressButton extends Button {
    /**
     * Resolved once, when the class is loaded; initRecorder creates the first two directories if
     * they are missing.
     */
    public static final String audioRootPath = PathUtils.getFullPathByRes(R.string.audio_file_root_path);
    public static final String audioRecvPath = PathUtils.getFullPathByRes(R.string.audio_file_recv_path);
    public static final String pictureDir = PathUtils.getFullPathByRes(R.string.picture_file_dir);
    public static final String pictureThumbDir = PathUtils.getFullPathByRes(R.string.picture_file_thumb_dir);
    private VoiceRecordHelper recorder;
    private CountDownTimer countDownTimer;
    /**
     * Length reported to the listener: the recorder's getRecordVolume value after a normal
     * release, or maxRecordSeconds after a timeout.
     */
    private int recordTime = 0;
    private long pressStartTime = 0;
    private int maxRecordSeconds;
    private int screenTopY;
    /**
     * Set when a move goes above screenTopY; a later release or timeout then skips stopping and
     * reporting the clip.
     */
    private boolean dragCancelled = false;
    /**
     * False after a permission or start failure on press, so the move and release events that
     * follow return early.
     */
    private boolean canRecord = true;
    /**
     * Set by the countdown's onFinish so the release that follows a timeout does nothing; cleared
     * on the next successful press.
     */
    private boolean timedOut = false;
    private final int tickIntervalMillis = 1000;
    private Context context;


    public PressButton(Context context) {
        super(context);
        this.maxRecordSeconds = 60;
        this.context = context;
        initRecorder();
    }

    public PressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxRecordSeconds = 60;
        this.context = context;
        initRecorder();
    }

    public PressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maxRecordSeconds = 60;
        this.context = context;
        initRecorder();
    }

    public int getRecordTime() {
        return this.recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Runs from every constructor, so the screen position is read at construction time, before any
     * layout pass; the stored Y is the reference for drag cancel in onTouchEvent.
     */
    private void initRecorder() {
        this.recorder = new VoiceRecordHelper(this.context);
        int[] arr = new int[2];
        this.getLocationOnScreen(arr);
        this.screenTopY = arr[1];

        File bookRoot = new File(audioRootPath);
        if (!bookRoot.exists()) {
            bookRoot.mkdirs();
        }

        File DataRoot = new File(audioRecvPath);
        if (!DataRoot.exists()) {
            DataRoot.mkdirs();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions are compared by raw value: 0 is ACTION_DOWN, 1 ACTION_UP and 2 ACTION_MOVE;
        // every other value, such as ACTION_CANCEL, falls to the last branch.
        int action = event.getAction();
        CharSequence hint;
        if (action == 0) {
            if (!PermissionUtil.isAudioUsable()) {
                DialogHelper.showToast(this.context, this.context.getString(R.string.get_audio_storage_permission_failed));
                this.canRecord = false;
                // Returning true without calling super keeps the gesture, so move and release
                // still arrive here and return early because canRecord is false.
                return true;
            } else {
                this.canRecord = true;
                this.timedOut = false;
                this.dragCancelled = false;
                try {
                    this.recorder.startRecording();
                } catch (RuntimeException runtimeException) {
                    LogUtils.info("audio", "1");
                    runtimeException.printStackTrace();
                    this.canRecord = false;
                    DialogHelper.showToast(this.context, this.context.getString(R.string.get_audio_storage_permission_failed));
                    return true;
                } catch (Exception exception) {
                    LogUtils.info("audio", "1");
                    exception.printStackTrace();
                    this.canRecord = false;
                    DialogHelper.showToast(this.context, "未知错误");
                    return true;
                }

                LogUtils.info("Press", "down");
                hint = this.getResources().getText(R.string.release_stop);
                this.setText(hint);
                this.setSelected(true);
                this.recorder.showRecordDialog();
                this.pressStartTime = System.currentTimeMillis();
                // With the default 60 seconds this is 60000 ms, ticking every tickIntervalMillis.
                this.startCountDown((long) (this.maxRecordSeconds * 1000));
            }
        } else if (action == 1) {
            // After a timeout, onFinish has already stopped and reported the clip, so this release
            // only falls through to super.
            if (!this.timedOut) {
                if (!this.canRecord) {
                    return true;
                }

                LogUtils.info("Press", "up");
                hint = this.getResources().getText(R.string.press_speek);
                this.setText(hint);
                this.setSelected(false);
                // A drag-cancelled gesture is not stopped or reported here; dragCancelled is then
                // cleared for the next press.
                if (!this.dragCancelled) {
                    this.dragCancelled = false;
                    this.recorder.stopRecording();
                    this.cancelCountDown();
                    this.handleRecordFinished();
                }

                this.dragCancelled = false;
            }
        } else if (action == 2) {
            if (!this.canRecord) {
                return true;
            }

            LogUtils.info("Press", "move");
            LogUtils.info("MOVE", event.getY() + "====" + this.screenTopY);
            // Dragging above the button cancels the recording
            if (event.getY() < (float) this.screenTopY) {
                // The countdown is cancelled so it cannot report the clip later; the recorder only
                // shows its cancel hint here.
                this.dragCancelled = true;
                this.setSelected(false);
                hint = this.getResources().getText(R.string.press_speek);
                this.setText(hint);
                this.cancelCountDown();
                this.recorder.showCancelHint();
            }
        } else {
            // Any other action discards the recording through cancelRecording rather than stopping
            // and reporting it.
            LogUtils.info("Press", "leave");
            this.dragCancelled = false;
            this.setSelected(false);
            hint = this.getResources().getText(R.string.press_speek);
            this.setText(hint);
            this.cancelCountDown();
            this.recorder.cancelRecording();
        }

        // Reached for handled down, up and move events too, so the Button's own pressed and click
        // handling still run.
        return super.onTouchEvent(event);
    }

    /**
     * Treats a non-positive getRecordVolume value as too short: the recorded file is deleted and a
     * toast is shown, but only while canRecord is true. Otherwise the value becomes recordTime and
     * the listener set through setOnFinishRecord is called, so one must be set before a recording
     * completes.
     */
    private void handleRecordFinished() {
        this.recordTime = this.recorder.getRecordVolume();
        if (this.recordTime <= 0) {
            if (this.canRecord) {
                Toast.makeText(this.context, this.context.getString(R.string.time_too_short), Toast.LENGTH_SHORT).show();
            }

            File file = new File(this.recorder.getRecordFileName());
            file.delete();
        } else {
            this.setRecordTime(this.recordTime);
            this.finishListener.onRecordFinished();

        }
    }

    private void onRecordTimeout() {
        this.recordTime = this.recorder.getRecordVolume();
        // The recorder's value is overwritten, so a timed-out clip reports maxRecordSeconds, 60 by
        // default.
        this.recordTime = this.maxRecordSeconds;
        this.setRecordTime(this.recordTime);
        this.finishListener.onRecordFinished();

    }

    private void startCountDown(long timeoutMillis) {

        countDownTimer = new CountDownTimer(timeoutMillis,
                tickIntervalMillis) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Report the remaining seconds during the last ten seconds
                if (millisUntilFinished < 10000) {
                    // Integer division truncates: 9500 ms left gives 9 and 999 ms gives 0; the
                    // value goes to setVolumeLevel.
                    int remainingTime = (int) (millisUntilFinished / 1000);
                    if (recorder != null) {
                        recorder.setVolumeLevel(remainingTime);
                    }

                }
            }

            @Override
            public void onFinish() {

                // Nothing is reported when recording was disabled for the gesture.
                if (!canRecord) {
                    return;
                }

                CharSequence current = getResources().getText(R.string.press_speek);
                setText(current);
                setSelected(false);
                // Set before stopping so the release that follows does nothing.
                timedOut = true;
                if (!dragCancelled) {
                    dragCancelled = false;
                    recorder.stopRecording();
                    cancelCountDown();
                    onRecordTimeout();
                }

                dragCancelled = false;
            }
        };

        countDownTimer.start();
    }

    public String getAudioFullFile() {
        return this.recorder.getRecordFileName();
    }

    public String getRecordFile() {
        return this.recorder.getRecordFilePath();
    }

    private RecordFinishListener finishListener;

    public void setOnFinishRecord(RecordFinishListener l) {
        this.finishListener = l;
    }

    public interface RecordFinishListener {

        void onRecordFinished();
    }

    @Override

    protected void onDetachedFromWindow() {
        // Stopping the countdown here keeps onFinish from stopping the recorder or notifying the
        // listener after the view leaves its window.
        super.onDetachedFromWindow();
        cancelCountDown();
    }


    /**
     * The timer is nulled so repeated calls, from release, drag, timeout or detach, do nothing.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
