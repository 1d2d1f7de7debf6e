/*
 * Drives a camera recording screen: it opens a camera, shows its preview, records video with
 * MediaRecorder in segments that each press starts or pauses, updates a timer and progress bar,
 * and can run chains of FFmpeg commands. onCreate creates the handler first, because initLayout
 * hands it to ProgressView. It then builds the views and calls initCameraLayout, which opens the
 * camera on a background thread and builds a CameraView whose surface callbacks set preview
 * parameters and prepare the recorder. The record button's touch listener starts or pauses the
 * recorder and posts message 3, and the handler's cases update startRecording, recording and the
 * pause totals. Most methods share mCameraOrginal, cameraParameters, the preview size and the
 * isPreviewOn, initCameraSucesss and mInitSuccesful flags, so the camera is locked, unlocked and
 * reconfigured in the order these callbacks follow.
 */
package com.video.zombievideo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.zombievideo.record.ProgressView;
import com.video.zombievideo.record.ProgressView.State;
import com.video.zombievideo.record.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainRecordActivity extends Activity {

    /**
     * Four states with fixed integer codes 1 to 4, so a state can be carried as a plain int and
     * read back with mapIntToValue.
     */
    public enum RecorderState {
        PRESS(1), LOOSEN(2), CHANGE(3), SUCCESS(4);

        private int mIntValue;

        RecorderState(int intValue) {
            mIntValue = intValue;
        }

        int getIntValue() {
            return mIntValue;
        }

        /**
         * Scans every value for a matching code; any other integer, e.g. 0 or 5, falls back to
         * PRESS instead of failing.
         */
        static RecorderState mapIntToValue(final int stateInt) {
            for (RecorderState value : RecorderState.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return PRESS;
        }
    }


    /**
     * Camera opened by setCamera on the worker thread. CameraView's constructor copies it into
     * mCameraOrginal, so after each layout pass both fields point at the same Camera.
     */
    private Camera cameraDevice;
    /**
     * Camera that preview, parameters and MediaRecorder all use. It is locked to this process for
     * preview and parameter changes, and unlocked while the recorder uses it (in initRecorder and
     * on the press that starts recording).
     */
    private Camera mCameraOrginal;
    private CameraView cameraView;
    private FrameLayout layoutCover;
    private MediaRecorder mMediaRecorder;

    /**
     * maxH and maxW hold the last entry of the sorted preview size list, which is the tallest
     * size, and the widest among equal heights.
     */
    int maxH;
    int maxW;
    private TextView stateTextView;

    /**
     * Becomes true on the first message 3 and then stays true, which lets message 3 tell the first
     * start apart from a resume after a pause.
     */
    boolean recording = false;
    boolean isFlashOn = false;
    Button flashIcon = null;
    Button switchCameraIcon = null;

    /**
     * Shared by both stopPreview methods and CameraView.startPreview, so preview start and stop
     * calls are never repeated.
     */
    private boolean isPreviewOn = false;
    /**
     * Defaults to 640x480 until handleSurfaceChanged picks a supported size. The width and height
     * also set the recorder's video size, the callback buffer size and CameraView's measured
     * aspect ratio.
     */
    private int previewWidth = 640;
    private int screenWidth = 0;
    private int previewHeight = 480;
    private int screenHeight = 0;
    volatile boolean runAudioThread = true;
    /**
     * Loaded in CameraView's constructor. Changes made to it take effect only when it is passed
     * back to setParameters, as handleSurfaceChanged and the flash button do.
     */
    Camera.Parameters cameraParameters = null;

    /**
     * Stays -1 until setCamera finds a camera facing cameraSelection, and while it is -1 the
     * default camera is opened. It also feeds the display orientation calculation.
     */
    int defaultCameraId = -1;
    /**
     * A value of -1 lets handleSurfaceChanged choose the preview size. A non-negative value is
     * taken as an index into the sorted size list and is clamped to its last entry.
     */
    int defaultScreenResolution = -1;

    /**
     * The facing that setCamera looks for; the switch button flips it between back and front.
     */
    int cameraSelection = Camera.CameraInfo.CAMERA_FACING_BACK;
    private byte[] bufferByte;

    FrameLayout layoutRoot;
    FrameLayout topLayout = null;

    long firstTime = 0;
    long totalPauseTime = 0;
    private long startPauseTime;
    private long stopPauseTime;
    long pausedTime = 0;
    long totalTime = 0;

    /**
     * Preview frame rate. Its frame period (1000/30, about 33 ms) is also subtracted from each
     * pause in message 3.
     */
    private int frameRate = 30;

    private int recordingMinimumTime = 3000; // 3 Seconds
    /**
     * In milliseconds. It is passed to setMaxDuration and also caps the value the timer text will
     * show.
     */
    private int recordingMaxLength = 25000; // 25 Seconds
    private Handler mHandler;

    private ProgressView progressView;

    /**
     * Checked by onPause: while it is false, any pause of the activity finishes it.
     */
    private boolean isFinalizing = false;
    private String strVideoPath;

    /**
     * True while a segment is recording. Each press of the record button starts or pauses
     * depending on it, and back and the switch button check it too.
     */
    private boolean startRecording = false;
    FrameLayout layoutButtom;
    Button recordButton;
    Button cancelBtn;
    /**
     * initCameraSucesss becomes true once the preview layout is built, and mInitSuccesful once the
     * recorder is prepared. The record, flash and switch buttons do nothing until both are true.
     */
    boolean initCameraSucesss = false;
    boolean mInitSuccesful = false;
    /**
     * Reset by each FFmpeg command's onStart and set by its onSuccess, so at onFinish it reflects
     * only the command that just ended.
     */
    boolean isExcuteSuccess;

    /**
     * Display rotation in degrees, chosen in handleSurfaceChanged and reused as the recorder's
     * orientation hint.
     */
    int degressOrientation = 0;

    /**
     * Receives FFmpeg progress text, and is dismissed and cleared after the last command of a
     * chain.
     */
    ProgressDialog progressStatus;

    /**
     * Starts the recording clock and clears pause totals. Handler message 3 calls this only for
     * the first start, when recording is still false.
     */
    private void initiateRecording() {
        firstTime = System.currentTimeMillis();
        startRecording = true;
        // Clearing the totals here gives the first segment no pause time; each later resume adds
        // to pausedTime in message 3.
        totalPauseTime = 0;
        pausedTime = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_record);
        // The screen size in pixels is read before any layout is built, because every view size
        // below is a fraction of it.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Must come before initLayout, which passes mHandler to ProgressView; created later,
        // ProgressView would receive null.
        initHandler();

        initLayout();
        // The camera opens asynchronously, and the buttons stay inert until the camera and the
        // recorder setup both succeed.
        initCameraLayout();

    }

    /**
     * Builds the fixed screen in code: a title band 5% of screen height, a 20-pixel progress bar
     * just under it, and a bottom bar 15% of screen height holding the record, flash and switch
     * buttons. On a 1080x1920 screen that gives a 96-pixel title band, a 288-pixel bottom bar and
     * a 230-pixel square record button.
     */
    private void initLayout() {


        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#171b1d"));


        FrameLayout layoutTitle = new FrameLayout(this);
        FrameLayout.LayoutParams paTitle = new FrameLayout.LayoutParams(screenWidth, (int) (screenHeight * .05));
        paTitle.gravity = Gravity.TOP;
        layoutTitle.setBackgroundColor(Color.parseColor("#171b1d"));
        layoutTitle.setLayoutParams(paTitle);
        layoutRoot.addView(layoutTitle);

        // ProgressView is handed mHandler, whose messages 2 and 4 update the timer and stop
        // recording.
        progressView = new ProgressView(this, mHandler);
        FrameLayout.LayoutParams paProcess = new FrameLayout.LayoutParams(screenWidth, 20);
        paProcess.gravity = Gravity.TOP;
        paProcess.topMargin = (int) (screenHeight * .05);
        progressView.setLayoutParams(paProcess);
        layoutRoot.addView(progressView);

        stateTextView = new TextView(this);
        FrameLayout.LayoutParams paTextView = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 70);
        stateTextView.setTextColor(Color.parseColor("#ffffff"));
        stateTextView.setClickable(false);
        stateTextView.setFocusable(false);
        stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        paTextView.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        stateTextView.setLayoutParams(paTextView);
        stateTextView.setText("Maximum 25s");
        layoutTitle.addView(stateTextView);

        layoutButtom = new FrameLayout(this);
        FrameLayout.LayoutParams paButton = new FrameLayout.LayoutParams(screenWidth, (int) (screenHeight * .15));
        paButton.gravity = Gravity.BOTTOM;
        layoutButtom.setLayoutParams(paButton);


        layoutRoot.addView(layoutButtom);

        recordButton = new Button(this);
        FrameLayout.LayoutParams paRecor = new FrameLayout.LayoutParams((int) (screenHeight * .12), (int) (screenHeight * .12));
        paRecor.gravity = Gravity.CENTER;
        recordButton.setLayoutParams(paRecor);
        recordButton.setBackgroundResource(R.drawable.icon_capture);
        layoutButtom.addView(recordButton);

        // Only ACTION_DOWN acts, so each press either starts a segment or pauses one. Returning
        // true consumes the rest of the gesture.
        recordButton.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false before the camera and recorder are ready leaves the touch
                // unconsumed, so nothing happens.
                if (!initCameraSucesss || !mInitSuccesful) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!startRecording) {
                            try {
                                cancelBtn.setVisibility(View.INVISIBLE);
                                // MediaRecorder.start needs the camera unlocked. initRecorder
                                // unlocked it, but surfaceChanged and the pause path lock it again
                                // afterwards.
                                mCameraOrginal.unlock();
                                mMediaRecorder.start();
                                recordButton.setBackgroundResource(R.drawable.icon_capture_press);
                                // message 3: recording started
                                mHandler.sendEmptyMessageDelayed(3, 0);
                                // If start throws, this line is skipped and startRecording stays
                                // false, so the next press tries to start again.
                                startRecording = true;
                            } catch (Exception e) {
                                Log.d("MainRecordActivity", "Can't start recording");
                                Toast.makeText(MainRecordActivity.this, "Can't start recording", Toast.LENGTH_SHORT).show();
                            }
                        } else if (startRecording) {
                            if (mMediaRecorder != null) {
                                // stop and reset errors are swallowed, so the UI always returns to
                                // the paused state even when stop fails. The recorder is prepared
                                // again at once, as surfaceChanged does, for the next press.
                                try {
                                    mMediaRecorder.stop();
                                    mMediaRecorder.reset();
                                    initRecorder(cameraView.getHolder().getSurface());
                                    mCameraOrginal.lock();
                                } catch (Exception e) {
                                }
                                // Marks when this pause began; message 3 subtracts it on the next
                                // start to add to pausedTime.
                                startPauseTime = System.currentTimeMillis();
                                startRecording = false;
                                progressView.setCurrentState(State.PAUSE);
                                mCameraOrginal.stopPreview();
                                cancelBtn.setVisibility(View.VISIBLE);
                                recordButton.setBackgroundResource(R.drawable.icon_capture);
                            }
                        }
                        break;
                }
                return true;
            }
        });
        cancelBtn = new Button(this);
        // The cancel icon is a square 4% of screen width with a 5% left margin, e.g. 43 pixels
        // with a 54-pixel margin on a 1080-wide screen.
        FrameLayout.LayoutParams paCancel = new FrameLayout.LayoutParams((int) (screenWidth * .04), (int) (screenWidth * .04));
        cancelBtn.setBackgroundResource(R.drawable.icon_cancel);
        paCancel.leftMargin = (int) (screenWidth * .05);
        paCancel.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        cancelBtn.setLayoutParams(paCancel);
        layoutTitle.addView(cancelBtn);

        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogYesNoDel();
            }
        });


        flashIcon = new Button(this);
        // Width is 1/18 of screen width and height is scaled by 31/19, e.g. 60x97 pixels on a
        // 1080-wide screen after integer division.
        FrameLayout.LayoutParams paFlag = new FrameLayout.LayoutParams(screenWidth / 18, (screenWidth / 18) * (31) / 19);
        paFlag.gravity = Gravity.CENTER;
        paFlag.leftMargin = -screenWidth / 3;
        flashIcon.setLayoutParams(paFlag);
        layoutButtom.addView(flashIcon);
        flashIcon.setBackgroundResource(R.drawable.btn_recorder_flashlight);
        flashIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flash toggles only on devices that report a flash and only after setup. Torch
                // mode keeps the light on continuously instead of firing it once.
                if ((getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) && initCameraSucesss && mInitSuccesful) {
                    if (isFlashOn) {
                        isFlashOn = false;
                        flashIcon.setSelected(false);
                        cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    } else {
                        isFlashOn = true;
                        flashIcon.setSelected(true);
                        cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    }
                    // The new flash mode takes effect only once the parameters are written back to
                    // the camera.
                    mCameraOrginal.setParameters(cameraParameters);
                }
            }
        });

        switchCameraIcon = new Button(this);
        switchCameraIcon.setBackgroundResource(R.drawable.btn_recorder_frontcamera);
        // Width is 1/10 of screen width and height is scaled by 33/46, e.g. 108x77 pixels on a
        // 1080-wide screen.
        FrameLayout.LayoutParams paSwitch = new FrameLayout.LayoutParams(screenWidth / 10, (screenWidth / 10) * 33 / 46);
        switchCameraIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera cannot be switched while a segment is recording.
                if (!startRecording && initCameraSucesss && mInitSuccesful) {

                    cameraSelection = cameraSelection == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    // Releasing the recorder and clearing mInitSuccesful makes the next
                    // surfaceChanged create and prepare a new MediaRecorder for the new camera.
                    mMediaRecorder.release();
                    mMediaRecorder = null;

                    mInitSuccesful = false;
                    // initCameraLayout returns at once and opens the new camera on a worker
                    // thread, so the lines below run against the current cameraParameters and
                    // mCameraOrginal.
                    initCameraLayout();

                    if (cameraSelection == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        flashIcon.setVisibility(View.GONE);
                    } else {
                        flashIcon.setVisibility(View.VISIBLE);
                        if (isFlashOn) {
                            cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                            mCameraOrginal.setParameters(cameraParameters);
                        }
                    }


                }
            }
        });
        paSwitch.gravity = Gravity.CENTER;
        paSwitch.leftMargin = screenWidth / 3;
        switchCameraIcon.setLayoutParams(paSwitch);
        layoutButtom.addView(switchCameraIcon);
        if ((getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))) {
            switchCameraIcon.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onBackPressed() {
        // While a segment is recording, back asks for confirmation; otherwise the default back
        // handling runs.
        if (startRecording) {
            showDialogYesNoDel();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Builds a confirmation dialog in code, 90% of screen width wide and a third of that tall
     * (972x324 pixels on a 1080-wide screen). It has 20%-high strips for the title and for two
     * half-width buttons. Cancel only dismisses the dialog; OK releases the camera and finishes
     * the activity.
     */
    public void showDialogYesNoDel() {


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);

        dialog.getWindow().setLayout((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 / 3));

        int w = (int) (screenWidth * 0.9);
        int h = (int) (screenWidth * 0.9 / 3);

        FrameLayout root = dialog.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams pr = new FrameLayout.LayoutParams(w, h);
        root.setBackgroundColor(Color.parseColor("#ffffff"));

        FrameLayout layoutTitle = new FrameLayout(this);
        FrameLayout.LayoutParams paTitle = new FrameLayout.LayoutParams(w, (int) (h * .2));
        paTitle.gravity = Gravity.TOP;
        layoutTitle.setLayoutParams(paTitle);
        layoutTitle.setBackgroundColor(Color.parseColor("#ece8ed"));
        root.addView(layoutTitle);

        TextView text = new TextView(this);
        FrameLayout.LayoutParams pca1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pca1.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        pca1.leftMargin = (int) (w * 0.05);
        text.setLayoutParams(pca1);
        text.setText("Exit without save?");
        text.setTextColor(Color.parseColor("#484747"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        root.addView(text);


        final FrameLayout layoutCancel = new FrameLayout(this);
        FrameLayout.LayoutParams pacancel = new FrameLayout.LayoutParams(w / 2, (int) (h * .2));
        pacancel.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutCancel.setLayoutParams(pacancel);
        layoutCancel.setBackgroundColor(Color.parseColor("#ece8ed"));
        root.addView(layoutCancel);


        ImageView imageCancel = Util.createImageView(this, 0, 0, (int) (h * 0.18), (int) (h * 0.18));
        imageCancel.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(imageCancel);


        layoutCancel.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch feedback: the pressed color shows on ACTION_DOWN, and the action runs on
                // ACTION_UP, which restores white.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        break;

                }
                return true;
            }
        });

        final FrameLayout layoutOK = new FrameLayout(this);
        FrameLayout.LayoutParams pacok = new FrameLayout.LayoutParams(w / 2, (int) (h * .2));
        pacok.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutOK.setLayoutParams(pacok);
        root.addView(layoutOK);

        ImageView imageOK = Util.createImageView(this, 0, 0, (int) (h * 0.18), (int) (h * 0.18));
        imageOK.setBackgroundResource(R.drawable.icon_ok);
        layoutOK.addView(imageOK);

        layoutOK.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        mCameraOrginal.release();
                        cameraDevice.release();
                        // Clearing both fields after release keeps onDestroy from releasing them
                        // again, since it checks cameraDevice for null.
                        mCameraOrginal = null;
                        cameraDevice = null;
                        finish();
                        break;


                }
                return true;
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While isFinalizing is false, any pause finishes the activity, which leads to onDestroy
        // releasing the camera.
        if (!isFinalizing) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown errors are swallowed: cameraDevice is cleared whether or not release succeeds,
        // and mCameraOrginal and cameraView are cleared after the try.
        super.onDestroy();
        try {
            recording = false;
            runAudioThread = false;
            releaseResources();
            if (cameraView != null) {
                // The camera is stopped and released here only when a CameraView was built.
                cameraView.stopPreview();

                if (cameraDevice != null) {
                    cameraDevice.stopPreview();
                    cameraDevice.setPreviewCallback(null);
                    cameraDevice.release();
                }
                cameraDevice = null;
            }
        } catch (Exception e) {
            cameraDevice = null;
        }
        mCameraOrginal = null;

        cameraView = null;
    }

    /**
     * Returns the media duration in milliseconds, or 0 when MediaPlayer.create cannot open the
     * path. The player is released right after the duration is read.
     */
    public long getLengthVideo(String path) {
        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(path));
        long length = 0;
        if (null != mp) {
            length = mp.getDuration();
            mp.release();
        }
        return length;
    }

    /**
     * Runs the command at index and decides in its onFinish what runs next. With finish true, it
     * walks the rest of the list through execFFmpegBinary and closes progressStatus after the last
     * command. With finish false, it builds a second chain of three steps: turn the image sequence
     * named by nameOutput into a 480x480 video, extract sourceVideo's audio to AAC, then mux both
     * into a final MP4. It then runs that chain with finish true.
     */
    private void execFFmpegBinaryFont(final int index, final ArrayList<String[]> command, final String sourceVideo, final String nameOutput, final boolean finish) {
        // lastIndex is this command's position counting from 1, so lastIndex == command.size()
        // means this is the last command.
        final int lastIndex = index + 1;

        try {

            String[] s = command.get(lastIndex - 1);
            String d = "";
            // The arguments are joined without separators, only for the log line.
            for (int n = 0; n < s.length; n++) {
                d = d + s[n];
            }
            Log.d("Start Command:", "Started command : ffmpeg " + d);


            FFMPEG.getInstance(this);
            // If another command is still running, execute throws and the catch below drops this
            // command without any callback, so the chain stops here.
            FFMPEG.ffmpeg.execute(command.get(lastIndex - 1),
                    new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onFailure(String s) {
                            Log.d("TAG", "Fail with output " + s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.d("TAG", "SUCCESS with output" + s);
                            isExcuteSuccess = true;
                        }

                        @Override
                        public void onProgress(String s) {
                            Log.d("TAG", "Process command : ffmpeg " + s);
                            String s1 = s;
                            // Lines over 60 characters are cut to their first 59 characters, while
                            // a line of exactly 60 is kept whole.
                            if (s.length() > 60)
                                s1 = s.substring(0, 59);
                            progressStatus.setMessage("Processing\n" + s1);
                        }

                        @Override
                        public void onStart() {
                            isExcuteSuccess = false;
                        }

                        @Override
                        public void onFinish() {

                            if (finish) {

                                if (lastIndex == command.size()) {
                                    try {
                                        if (progressStatus != null
                                                && progressStatus.isShowing()) {
                                            progressStatus.dismiss();
                                        }
                                    } catch (IllegalArgumentException E) {

                                    } catch (Exception e) {

                                    } finally {

                                        progressStatus = null;
                                    }
                                    // isExcuteSuccess was reset by this command's onStart, so the
                                    // toast reflects only the final command's result.
                                    if (!isExcuteSuccess) {
                                        Toast.makeText(MainRecordActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // The remaining commands run through execFFmpegBinary, which
                                    // has no finish flag.
                                    execFFmpegBinary(lastIndex, command, nameOutput);
                                }

                            } else {

                                String rootFile = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
                                String temp_outVideo = rootFile + "/output_temp/" + Util.createNameTime() + "temp_basic.mp4";
                                String tempaudio = rootFile + "/output_temp/" + Util.createNameTime() + "audio.aac";
                                String temp_outFinal = rootFile + "/output_temp/" + Util.createNameTime() + "temp_final.mp4";

                                File file = new File(rootFile + "/input_temp");
                                File[] files = file.listFiles();
                                float rate = 15f;
                                if (files != null) {
                                    // The frame rate is the number of files in input_temp divided
                                    // by the video length in seconds, e.g. 150 files over 10000 ms
                                    // gives 15. If the length comes back as 0, the float division
                                    // yields Infinity, or NaN when the folder is empty.
                                    rate = (float) files.length / (float) getLengthVideo(sourceVideo) * 1000f;
                                }

                                // Passing -framerate as 1/duration gives back rate, e.g. rate 15
                                // gives duration 0.0666667. A rate of Infinity makes duration 0.
                                float duration = 1f / rate;
                                String cmd1 = "-framerate 1/" + duration + " -start_number 0 -i " + nameOutput + " -vcodec mpeg4 -q:v 3 -r " + rate + " -vf scale=480x480 " + temp_outVideo;
                                String cmd2 = "-i " + sourceVideo + " -acodec aac -b:a 32k -strict -2 " + tempaudio;
                                String cmd3 = "-i " + temp_outVideo + " -i " + tempaudio + " -vcodec mpeg4 -q:v 3 -c:v copy -acodec aac -b:a 32k -strict experimental -shortest " + temp_outFinal;

                                ArrayList<String[]> list = new ArrayList<String[]>();
                                // Commands are split on single spaces, so no path or argument
                                // inside them may contain a space.
                                list.add(cmd1.split(" "));
                                list.add(cmd2.split(" "));
                                list.add(cmd3.split(" "));
                                // finish is true here, so the second chain ends in the
                                // last-command branch instead of building yet another chain.
                                execFFmpegBinaryFont(0, list, sourceVideo, temp_outFinal, true);
                            }
                        }
                    });

        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Uses the same sequencing as the finish-true path of execFFmpegBinaryFont: each command's
     * onFinish starts the next one by index. After the last command it dismisses progressStatus
     * and shows a toast if that command failed. nameOutput is only passed along.
     */
    private void execFFmpegBinary(final int index, final ArrayList<String[]> command, String nameOutput) {
        final int lastIndex = index + 1;

        try {

            String[] s = command.get(lastIndex - 1);
            String d = "";
            for (int n = 0; n < s.length; n++) {
                d = d + s[n];
            }
            Log.d("Start Command:", "Started command : ffmpeg " + d);


            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(command.get(lastIndex - 1),
                    new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onFailure(String s) {
                            Log.d("TAG", "Fail with output " + s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.d("TAG", "SUCCESS with output" + s);
                            isExcuteSuccess = true;
                        }

                        @Override
                        public void onProgress(String s) {
                            Log.d("TAG", "Process command : ffmpeg " + s);
                            String s1 = s;
                            if (s.length() > 60)
                                s1 = s.substring(0, 59);
                            progressStatus.setMessage("Processing\n" + s1);
                        }

                        @Override
                        public void onStart() {
                            isExcuteSuccess = false;
                        }

                        @Override
                        public void onFinish() {


                            if (lastIndex == command.size()) {
                                try {
                                    if (progressStatus != null
                                            && progressStatus.isShowing()) {
                                        progressStatus.dismiss();
                                    }
                                } catch (IllegalArgumentException E) {

                                } catch (Exception e) {

                                } finally {

                                    progressStatus = null;
                                }
                                if (!isExcuteSuccess) {
                                    Toast.makeText(MainRecordActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                execFFmpegBinary(lastIndex, command, nameOutput);
                            }
                        }
                    });

        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Opens the camera on a worker thread through setCamera, then rebuilds the preview area on the
     * UI thread. If opening fails or cameraDevice is null, the activity finishes.
     */
    private void initCameraLayout() {
        new AsyncTask<String, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = setCamera();
                // Cleared on the worker thread so the buttons stay inert until onPostExecute sets
                // it to true.
                initCameraSucesss = false;
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result && cameraDevice != null) {
                    // On a camera switch the previous preview container is removed first. Removing
                    // it destroys the old surface, whose callback releases the old recorder and
                    // camera.
                    if (topLayout != null && topLayout.getChildCount() > 0) {

                        topLayout.removeAllViews();
                        layoutRoot.removeView(topLayout);
                    }

                    topLayout = new FrameLayout(MainRecordActivity.this);
                    // A height of screenWidth*4/3 fits a 4:3 preview shown in portrait, e.g. 1440
                    // pixels on a 1080-wide screen.
                    FrameLayout.LayoutParams paTop = new FrameLayout.LayoutParams(screenWidth, screenWidth * 4 / 3);
                    paTop.gravity = Gravity.TOP;
                    paTop.topMargin = (int) (screenHeight * .05);
                    topLayout.setBackgroundColor(Color.WHITE);
                    topLayout.setLayoutParams(paTop);
                    // Index 0 puts the preview beneath the title, progress bar and bottom bar,
                    // which FrameLayout draws after it.
                    layoutRoot.addView(topLayout, 0);
                    topLayout.setBackgroundColor(Color.BLUE);

                    // The constructor stores cameraDevice in mCameraOrginal and loads
                    // cameraParameters, and handleSurfaceChanged on the next line needs both.
                    cameraView = new CameraView(MainRecordActivity.this, cameraDevice);
                    handleSurfaceChanged();
                    FrameLayout.LayoutParams layoutParam1 = new FrameLayout.LayoutParams(screenWidth, screenWidth * 4 / 3);
                    topLayout.addView(cameraView, layoutParam1);

                    // Adds a dark band screenWidth/3 tall over the preview, e.g. 360 pixels on a
                    // 1080-wide screen.
                    layoutCover = Util.createLayerBottom(MainRecordActivity.this, 0, 0, screenWidth, screenWidth / 3);
                    layoutCover.setBackgroundColor(Color.parseColor("#1c1c1c"));
                    topLayout.addView(layoutCover);

                    if (cameraSelection == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        flashIcon.setVisibility(View.GONE);
                    } else {
                        flashIcon.setVisibility(View.VISIBLE);
                    }
                    initCameraSucesss = true;
                } else {
                    finish();
                }
            }
        }.execute("start");

    }

    /**
     * Finds the id of the camera facing cameraSelection, releases mCameraOrginal and opens the
     * chosen camera into cameraDevice. Returns false only when something throws, such as
     * Camera.open failing because the camera is in use.
     */
    private boolean setCamera() {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    // If several cameras match, the last one wins; if none match, defaultCameraId
                    // keeps its earlier value.
                    if (cameraInfo.facing == cameraSelection) {
                        defaultCameraId = i;
                    }
                }
            }
            stopPreview();

            if (mCameraOrginal != null) {
                // The old camera must be released before another is opened. The field itself is
                // replaced later by CameraView's constructor.
                mCameraOrginal.release();

            }

            if (defaultCameraId >= 0) {
                cameraDevice = Camera.open(defaultCameraId);
            } else
                cameraDevice = Camera.open();

            result = true;

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Configures mMediaRecorder on mCameraOrginal to write basicvideo.mp4 in the temp output
     * folder, and prepares it. Success sets mInitSuccesful; any failure inside the try is logged
     * and clears the flag.
     */
    private void initRecorder(Surface surface) throws IOException {

        // clear the temp output folder and prepare the app folders
        Util.deleteDir(new File(AppUtil.getPath_Out_Temp()));
        AppUtil.createAllFolderIfNotExit(MainRecordActivity.this);
        strVideoPath = AppUtil.getPath_Out_Temp("basicvideo.mp4");

        try {
            if (mCameraOrginal == null) {
                mCameraOrginal = Camera.open();
            }
            // MediaRecorder.setCamera needs the camera unlocked. Callers lock it again afterwards
            // when they need preview or parameters.
            mCameraOrginal.unlock();

            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            mMediaRecorder.setCamera(mCameraOrginal);

            // MediaRecorder needs this order: sources first, then the output format, then the
            // encoders and their settings, with prepare last.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 3,000,000 bits per second, about 3 Mbps.
            mMediaRecorder.setVideoEncodingBitRate(3000000);
            // The limit matches the "Maximum 25s" label.
            mMediaRecorder.setMaxDuration(recordingMaxLength);

            // The back camera uses the display rotation as it is; the front camera uses three
            // times it, e.g. 90 becomes 270, while 0 stays 0.
            if (cameraSelection != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mMediaRecorder.setOrientationHint(degressOrientation);
            } else {
                mMediaRecorder.setOrientationHint(degressOrientation * 3);
            }
            mMediaRecorder.setOutputFile(strVideoPath);
            // The video size follows the chosen preview size, 640x480 by default.
            mMediaRecorder.setVideoSize(previewWidth, previewHeight);

            mMediaRecorder.prepare();
            mInitSuccesful = true;
        } catch (Exception e) {
            Log.d("DD", e.getMessage());
            mInitSuccesful = false;
        }
    }

    private void showCancellDialog() {
    }

    /**
     * Orders sizes by height and then by width, ascending, e.g. 640x480 before 720x480 before
     * 1280x720. The subtraction cannot overflow for pixel dimensions.
     */
    public static class ResolutionComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            if (size1.height != size2.height) {
                return size1.height - size2.height;
            } else {
                return size1.width - size2.width;
            }
        }
    }

    /**
     * Activity-level twin of CameraView.stopPreview, used by setCamera. The isPreviewOn check
     * keeps it from stopping a preview that is already stopped.
     */
    public void stopPreview() {
        if (isPreviewOn && mCameraOrginal != null) {
            isPreviewOn = false;
            mCameraOrginal.stopPreview();
        }
    }

    /**
     * Writes the preview size, frame rate and focus mode into cameraParameters, sets the callback
     * buffer and display orientation, and applies the parameters with one setParameters call.
     * Without a camera it finishes the activity instead. It runs from initCameraLayout right after
     * CameraView is built and again from surfaceChanged.
     */
    private void handleSurfaceChanged() {
        if (mCameraOrginal == null) {
            finish();
        } else {
            List<Camera.Size> resolutionList = Util.getResolutionList(mCameraOrginal);
            if (resolutionList != null && resolutionList.size() > 0) {
                Collections.sort(resolutionList, new ResolutionComparator());
                Camera.Size previewSize = null;
                // The automatic choice is exactly 640x480 if the camera supports it, otherwise the
                // middle of the sorted list, e.g. index 2 of five sizes. size/2 is always below
                // size for a non-empty list, so the clamp below never changes it.
                if (defaultScreenResolution == -1) {
                    boolean hasSize = false;
                    for (int i = 0; i < resolutionList.size(); i++) {
                        Camera.Size size = resolutionList.get(i);
                        if (size != null && size.width == 640 && size.height == 480) {
                            previewSize = size;
                            hasSize = true;
                            break;
                        }
                    }
                    maxW = resolutionList.get(resolutionList.size() - 1).width;
                    maxH = resolutionList.get(resolutionList.size() - 1).height;
                    if (!hasSize) {
                        int mediumResolution = resolutionList.size() / 2;
                        if (mediumResolution >= resolutionList.size())
                            mediumResolution = resolutionList.size() - 1;
                        previewSize = resolutionList.get(mediumResolution);
                    }
                } else {
                    // A stored index past the end is clamped to the last entry, the tallest size,
                    // and the clamped value is kept for the next call.
                    if (defaultScreenResolution >= resolutionList.size()) {
                        defaultScreenResolution = resolutionList.size() - 1;
                    }
                    previewSize = resolutionList.get(defaultScreenResolution);
                }
                if (previewSize != null) {
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                    cameraParameters.setPreviewSize(previewWidth, previewHeight);
                }
            }

            // The buffer holds one YUV 4:2:0 frame at 12 bits per pixel, e.g. 640*480*3/2 = 460800
            // bytes.
            bufferByte = new byte[previewWidth * previewHeight * 3 / 2];
            mCameraOrginal.addCallbackBuffer(bufferByte);
            cameraParameters.setPreviewFrameRate(frameRate);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // Rotation is computed from the display and the chosen camera id, then reused in
                // initRecorder as the orientation hint.
                degressOrientation = Util.determineDisplayOrientation(this, defaultCameraId);
                mCameraOrginal.setDisplayOrientation(degressOrientation);
                List<String> focusModes = cameraParameters.getSupportedFocusModes();
                if (focusModes != null) {
                    Log.i("video", Build.MODEL);
                    // A few device models matched by name use continuous picture focus when it is
                    // supported. Other devices prefer continuous video, then fixed focus where the
                    // camera has it, and otherwise keep the camera's own mode.
                    if (((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3")) && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))) {
                        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                }
            } else {
                // Older platforms get a fixed rotation of 90 degrees.
                mCameraOrginal.setDisplayOrientation(90);
                degressOrientation = 90;
            }

            mCameraOrginal.setParameters(cameraParameters);
        }
    }

    /**
     * SurfaceView whose holder callbacks drive the camera. surfaceCreated binds the preview
     * display; surfaceChanged prepares the recorder if needed and restarts the preview;
     * surfaceDestroyed releases the recorder and the camera. It reads and writes the activity's
     * mCameraOrginal, cameraParameters and isPreviewOn.
     */
    class CameraView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder mHolder;

        public CameraView(Context context, Camera camera) {
            super(context);

            mCameraOrginal = camera;

            cameraParameters = mCameraOrginal.getParameters();

            mHolder = getHolder();
            mHolder.addCallback(CameraView.this);
            // Push buffers are required for camera preview on older platforms and ignored on newer
            // ones.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            try {
                stopPreview();
                // The preview display must be set before startPreview runs in surfaceChanged.
                mCameraOrginal.setPreviewDisplay(holder);
            } catch (IOException exception) {
                mCameraOrginal.release();
                mCameraOrginal = null;
            }

        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                if (isPreviewOn)
                    mCameraOrginal.stopPreview();
                // The recorder is prepared only while mInitSuccesful is false, which is at first
                // and after the switch button clears it.
                if (!mInitSuccesful)
                    initRecorder(holder.getSurface());
                // initRecorder leaves the camera unlocked, and preview and parameter changes need
                // it locked to this process again.
                mCameraOrginal.lock();
                handleSurfaceChanged();
                startPreview();
                mCameraOrginal.autoFocus(null);
                // reconnect takes the camera back from the media server after MediaRecorder has
                // used it.
                mCameraOrginal.reconnect();
            } catch (Exception exception) {
                Toast.makeText(MainRecordActivity.this, "Can't start the camera", Toast.LENGTH_SHORT).show();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                // If mMediaRecorder is already null, the NullPointerException stops shutdown at
                // its first line and is swallowed here.
                shutdown();

            } catch (RuntimeException e) {
            }

        }

        /**
         * Releases the recorder first because it uses the camera, then removes the surface
         * callback and releases the camera. Both fields are cleared so later code sees them as
         * gone.
         */
        private void shutdown() {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mHolder.removeCallback(CameraView.this);
            mCameraOrginal.setPreviewCallback(null);
            mCameraOrginal.release();
            mMediaRecorder = null;
            mCameraOrginal = null;
        }

        /**
         * Starts the preview only when it is off and a camera exists, and records that in
         * isPreviewOn.
         */
        public void startPreview() {
            if (!isPreviewOn && mCameraOrginal != null) {
                isPreviewOn = true;
                mCameraOrginal.startPreview();

            }
        }

        public void stopPreview() {
            if (isPreviewOn && mCameraOrginal != null) {
                isPreviewOn = false;
                mCameraOrginal.stopPreview();
            }
        }

        /**
         * Height is width times previewWidth/previewHeight, because the landscape preview is shown
         * in portrait. For example, width 1080 with 640x480 gives a ratio of 1.333 and a height of
         * 1440.
         */
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            float ratio = (float) previewWidth / (float) previewHeight;
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }

    /**
     * Only sets the progress bar back to PAUSE; the camera is released by onDestroy itself.
     */
    private void releaseResources() {
        progressView.setCurrentState(State.PAUSE);
    }

    /**
     * The handler is created on the UI thread in onCreate, so every case runs there and may touch
     * views. Messages other than 2, 3 and 4 are ignored.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    // elapsed time update
                    case 2:
                        // arg1 carries elapsed milliseconds, e.g. 12345 shows 12.3 followed by the
                        // line separator from %n. Values above recordingMaxLength leave the last
                        // text in place.
                        totalTime = msg.arg1;
                        if (totalTime <= recordingMaxLength) {
                            stateTextView.setText(String.format("%.1f%n", totalTime / 1000f));
                        }
                        break;
                    // recording started
                    case 3:
                        // The first start (recording still false) resets the clock; later starts
                        // are resumes.
                        if (!recording) {
                            initiateRecording();
                        } else {
                            stopPauseTime = System.currentTimeMillis();

                            // The pause length minus one frame period is added, e.g. a pause from
                            // 10000 to 12000 ms adds 2000 - 33 = 1967 ms to pausedTime.
                            totalPauseTime = (stopPauseTime - startPauseTime) - (long) (1000.0 / frameRate);
                            pausedTime += totalPauseTime;
                        }
                        recording = true;
                        startRecording = true;
                        progressView.setCurrentState(State.START);
                        stateTextView.setText("");
                        break;
                    // recording stopped
                    case 4:
                        // Stop and reset errors are swallowed, so the UI returns to the paused
                        // state even when the recorder was not running.
                        try {
                            mMediaRecorder.stop();
                            mMediaRecorder.reset();
                        } catch (Exception e) {
                        }
                        startRecording = false;
                        progressView.setCurrentState(State.PAUSE);
                        mCameraOrginal.stopPreview();
                        cancelBtn.setVisibility(View.VISIBLE);
                        recordButton.setBackgroundResource(R.drawable.icon_capture);
                        break;
                }
            }
        };
    }

}
