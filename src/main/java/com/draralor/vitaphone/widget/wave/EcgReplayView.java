/*
 * Replays a recorded ECG list into an AbEcgWaveView, with a seek bar, a play/pause button and an
 * mm:ss time label inflated from a layout. A Handler tick loop re-posts itself every tickDelay ms,
 * and each tick feeds the next 20 samples and their heart rate to the wave view and moves the seek
 * bar. Dragging the seek bar sets currentIndex, so playback resumes from there, and reaching the
 * end stops the ticks and calls ReplayOverListener. Callers set the rate and data first and then
 * call start; stop ends the ticks and clears the data list.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.bean.EcgReplayBean;
import com.draralor.vitaphone.assessment.ValueFormatter;

import java.util.List;
import java.util.Locale;

public class EcgReplayView extends LinearLayout implements Handler.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = EcgReplayView.class.getSimpleName();

    /**
     * Samples fed per tick; tickDelay is derived so that 20 samples take about as long as they
     * would at the sample rate.
     */
    private static final int SAMPLES_PER_TICK = 20;
    private static final int MSG_TICK = 1000;
    private SeekBar seekBar;
    private List<EcgReplayBean> replayData;
    private ImageButton playPauseButton;
    private TextView timeText;
    private int sampleRate = 500;
    private int currentIndex;
    private AbEcgWaveView ecgWaveView;
    private ReplayOverListener replayListener;
    private int totalCount;
    private Handler handler;
    private int tickDelay = 40;
    /**
     * True while playback runs: start sets it along with the play icon and starts ticks, and a
     * button press that clears it cancels them.
     */
    private boolean paused;
    /**
     * Makes drawNextSamples return at once until start clears it; stop sets it again.
     */
    private volatile boolean stopped;
    private long durationSeconds;

    public EcgReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        stopped = true;
        handler = new Handler(this);
        View view = inflate(context, R.layout.view_replay_ecg_wave, null);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        playPauseButton = (ImageButton) view.findViewById(R.id.ib_pause);
        playPauseButton.setOnClickListener(this);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        ecgWaveView = (AbEcgWaveView) view.findViewById(R.id.ab_ecg);
        ecgWaveView.setSampleRate(sampleRate);
        getLayoutParams();
        getLayoutParams();
        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSampleRate(int sampleRate) {
        if (sampleRate <= 0) {
            return;
        }
        //每20个点发送一次重绘
        tickDelay = 1000 / sampleRate * 20;
        ecgWaveView.setSampleRate(sampleRate);
        this.sampleRate = sampleRate;
    }

    public void setReplayData(long s, List<EcgReplayBean> replayBeans) {
        replayData = replayBeans;
        durationSeconds = replayBeans.size() / sampleRate;
        totalCount = replayBeans.size();
        String minutes = String.format(Locale.getDefault(), "%02d", 0);
        String seconds = String.format(Locale.getDefault(), "%02d", 0);
        // The max is the sample count, so the progress value is the sample index itself.
        seekBar.setMax(replayBeans.size());
        seekBar.setProgress(0);
        timeText.setText(minutes + ":" + seconds);
    }

    public void start() {
        currentIndex = 0;
        ecgWaveView.restoreWave();
        if (handler == null) {
            handler = new Handler(this);
        }
        // Here paused = true means playing; the play icon is shown and ticks begin straight away.
        paused = true;

        if (playPauseButton != null) {
            playPauseButton.setBackgroundResource(R.drawable.ic_wave_play);
        }
        stopped = false;
        if (handler != null) {
            // Removing pending ticks first keeps a single tick chain running if start is called
            // during playback.
            handler.removeMessages(MSG_TICK);
            handler.sendEmptyMessage(MSG_TICK);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    public void stop() {
        stopped = true;
        cancelTicks(false);
        if (replayData != null) {
            replayData.clear();
            replayData = null;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_TICK) {
            if (handler != null) {
                // The next tick is posted before drawing, so cancelTicks inside drawNextSamples
                // finds a pending message and can remove it, which ends the chain.
                handler.sendEmptyMessageDelayed(MSG_TICK, tickDelay);
            }
            drawNextSamples();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_pause) {
            // Toggling to true resumes by sending a tick and resuming the wave view; toggling to
            // false cancels pending ticks and pauses the wave view.
            paused = !paused;
            if (paused) {
                if (playPauseButton != null) {
                    playPauseButton.setBackgroundResource(R.drawable.ic_wave_play);
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_TICK);
                }
                if (ecgWaveView != null) {
                    ecgWaveView.resumeWave();
                }
            } else {
                if (playPauseButton != null) {
                    playPauseButton.setBackgroundResource(R.drawable.ic_wave_pause);
                }
                cancelTicks(true);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This fires for programmatic setProgress as well as for drags, so currentIndex and the
        // time label follow every progress change, including setProgress(totalCount) at the end.
        currentIndex = progress;
        updateTimeText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Ticks stop while dragging and the wave is cleared, so the trace restarts from the new
        // position.
        cancelTicks(true);
        if (ecgWaveView != null) {
            ecgWaveView.clearWave();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Playback resumes only if it was running before the drag; a paused replay stays paused at
        // the new index.
        if (paused) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_TICK);
            }
            if (ecgWaveView != null) {
                ecgWaveView.resumeWave();
            }
        }
    }

    private void cancelTicks(boolean clearWaveQueue) {
        // pauseWave is called only when a tick was pending, so calling this with nothing scheduled
        // changes nothing.
        if (handler != null && handler.hasMessages(MSG_TICK)) {
            handler.removeMessages(MSG_TICK);
            if (clearWaveQueue) {
                if (ecgWaveView != null) {
                    ecgWaveView.pauseWave();
                }
            }
        }
    }

    //每次绘制20个点，同时更新SeekBar进度
    private void drawNextSamples() {
        if (stopped) {
            return;
        }
        // replayData is null when no data was set after the last stop; the replay is then treated
        // as finished.
        if (replayData == null) {
            cancelTicks(false);
            paused = false;
            if (playPauseButton != null) {
                playPauseButton.setBackgroundResource(R.drawable.ic_wave_pause);
            }
            if (seekBar != null) {
                seekBar.setProgress(totalCount);
            }
            if (replayListener != null) {
                replayListener.onReplayOver();
            }
        } else {
            // The replay ends once fewer than 20 samples remain: with 1000 samples, a tick at
            // index 990 finishes the replay instead of drawing.
            if (currentIndex + SAMPLES_PER_TICK > totalCount) {
                cancelTicks(false);
                paused = false;
                if (playPauseButton != null) {
                    playPauseButton.setBackgroundResource(R.drawable.ic_wave_pause);
                }
                if (seekBar != null) {
                    seekBar.setProgress(totalCount);
                }
                if (ecgWaveView != null) {
                    ecgWaveView.stopWave();
                    ecgWaveView.clearWave();
                }
                updateTimeText();
                if (replayListener != null) {
                    replayListener.onReplayOver();
                }
            } else {
                if (seekBar != null) {
                    // Progress is set before the loop, to the index where this tick begins.
                    seekBar.setProgress(currentIndex);
                }
                for (int i = 0; i < SAMPLES_PER_TICK; i++) {
                    if (replayData != null) {
                        int value = replayData.get(currentIndex).getEcgWave();
                        if (ecgWaveView != null) {
                            ecgWaveView.addWaveData(value);
                            ecgWaveView.setHr(ValueFormatter.formatPressureValueAlt(replayData.get(currentIndex).getHr()));
                        }
                        currentIndex++;
                    }
                }
            }
        }
    }

    /**
     * 更新回放的时间
     */
    private void updateTimeText() {
        // Elapsed time comes from the sample index: index 45000 at 500 Hz is 90 s, shown as 01:30.
        String minutes = String.format(Locale.getDefault(), "%02d", currentIndex / sampleRate / 60);
        String seconds = String.format(Locale.getDefault(), "%02d", currentIndex / sampleRate % 60);
        if (timeText != null) {
            timeText.setText(minutes + ":" + seconds);
        }
    }

    public void setOnReplayEcgVaveListener(ReplayOverListener listener) {
        replayListener = listener;
    }

    public interface ReplayOverListener {
        void onReplayOver();
    }
}
