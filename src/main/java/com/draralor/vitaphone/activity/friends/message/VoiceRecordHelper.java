/*
 * Couples an AudioRecorder with a SpeechDialog for recording voice messages. The recorder is given
 * mainHandler and reports levels as Messages, whose what values 0 to 3 handleMessage turns into
 * volume icons on the dialog. startRecording requests audio focus and then starts the recorder.
 * cancelRecording discards the recording and closes the dialog at once, while showCancelHint
 * discards it and shows a cancel tip before closing. The helper must be built on a thread with a
 * Looper, because Handler(Callback) binds to the current thread's Looper and throws if there is
 * none.
 */
package com.draralor.vitaphone.activity.friends.message;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.dialog.SpeechDialog;
import com.draralor.vitaphone.audio.AudioRecorder;
import com.bravitec.frame.util.PathUtils;

public class VoiceRecordHelper implements Handler.Callback {

    private SpeechDialog voiceDialog;

    private AudioRecorder voiceRecorder;

    private AudioManager.OnAudioFocusChangeListener focusListener = null;

    /**
     * The delayed tasks and the recorder's level messages all run on the Looper of the thread that
     * built this helper.
     */
    private Handler mainHandler = new Handler(this);

    public VoiceRecordHelper(Context context) {
        voiceDialog = new SpeechDialog(context);
        String record_path  = PathUtils.getFullPath(context.getString(R.string.audio_file_root_path));
        voiceRecorder = new AudioRecorder(mainHandler, record_path);
        voiceDialog.createDialog();
    }

    public String getRecordFilePath() {
        return voiceRecorder.getFileName();
    }

    public String getRecordFileName(){
        return voiceRecorder.getFilePath();
    }

    public void showRecordDialog(){
        voiceDialog.showDialog();
    }

    public void stopRecording() {
        voiceDialog.dismissDialog();
    }

    public void setVolumeLevel(int level){
        voiceDialog.showTimeLeft(level);
    }

    /**
     * Throws whatever AudioRecorder.startRecording throws; the dialog is not shown here, so
     * callers call showRecordDialog separately.
     */
    public void startRecording() throws Exception {
        requestAudioFocus();

        if(Build.VERSION.SDK_INT > 7){
            focusListener = new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            };
        }

        voiceRecorder.startRecording();
    }

    private void requestAudioFocus(){

        // The audio focus API exists only from API level 8, so older platforms skip the request.
        if(Build.VERSION.SDK_INT <= 7){
            return;
        }

        VitaPhoneApplication application = VitaPhoneApplication.getVitaInstance();

        AudioManager am = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);

        if(am !=null){
            // Requests lasting focus on the music stream, so other players get a focus loss while
            // recording runs.
            am.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        }
    }

    /**
     * Discards the recording at once, then after 200 ms swaps in the drop icon and the cancel-send
     * tip, and after 1000 ms closes the dialog; both steps run on mainHandler.
     */
    public void showCancelHint() {
        voiceRecorder.cancelRecording();

        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                voiceDialog.setVolumeResource(R.drawable.ic_audio_drop);
                voiceDialog.setTipTextResource(R.string.cancel_send);
            }
        },200);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceDialog.dismissDialog();
            }
        }, 1000);
    }

    public void cancelRecording() {
        voiceRecorder.cancelRecording();
        voiceDialog.dismissDialog();
    }
    /**
     * Stops the recorder and returns the int from its stopRecording; the dialog stays open.
     */
    public int getRecordVolume() {
        return voiceRecorder.stopRecording();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown what values are ignored; returning false lets the Handler run its own
        // handleMessage as well.
        switch (msg.what) {
            case 0:
                voiceDialog.setVolumeResource(R.drawable.ic_audio0);
                break;
            case 1:
                voiceDialog.setVolumeResource(R.drawable.ic_audio1);
                break;

            case 2:
                voiceDialog.setVolumeResource(R.drawable.ic_audio2);
                break;
            case 3:
                voiceDialog.setVolumeResource(R.drawable.ic_audio3);
                break;
            default:
                break;
        }
        return false;
    }
}
