/*
 * Screen for creating a new diary record or editing an existing one, with a row of item tabs
 * (date, partner, rating, duration, place, posture), free text, attached photos and one audio
 * clip. onCreate picks the mode from the edit_index extra, binds views, and in edit mode fills the
 * screen from the stored record. Tapping a tab opens its fragment in the shared container; choices
 * come back through the Callback methods, which both update the view and store the value in a
 * field. saveDiary checks the input, copies the selected images into app storage, writes every
 * field into the record bean and hands it to a SyncThread. The selected photos live in the shared
 * SelectedPhotos.images list, which this screen snapshots, reads and finally clears.
 */
package com.fenronix.one.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.lib.support.file.FileUtils;
import com.fenronix.lib.support.image.ImageUtils;
import com.fenronix.one.R;
import com.fenronix.one.bean.DiaryBaseInfoBean;
import com.fenronix.one.custom.AudioRecorder;
import com.fenronix.one.custom.task.SyncThread;
import com.fenronix.one.fragment.DiaryNewItemBaseFragment;
import com.fenronix.one.fragment.DiaryNewItemDateFragment;
import com.fenronix.one.fragment.DiaryNewItemDurationFragment;
import com.fenronix.one.fragment.DiaryNewItemPartnerFragment;
import com.fenronix.one.fragment.DiaryNewItemPlaceFragment;
import com.fenronix.one.fragment.DiaryNewItemPostureFragment;
import com.fenronix.one.fragment.DiaryNewItemRatingFragment;
import com.fenronix.one.global.AppState;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanDiaryInfo;
import com.fenronix.one.util.DateValidator;
import com.fenronix.one.view.MyGridView;
import com.fenronix.photo.activity.AlbumActivity;
import com.fenronix.photo.util.ImageItem;
import com.fenronix.photo.util.SelectedPhotos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DiaryNewActivity extends BaseActivity implements DiaryNewItemBaseFragment.Callback {

    ProgressBar waitProgress;

    TextView hintText;

    ImageButton backButton;

    TextView confirmText;

    TextView audioTimeText;

    ImageView dateBgImage;

    ImageView partnerBgImage;

    ImageView ratingBgImage;

    ImageView durationBgImage;

    ImageView placeBgImage;

    ImageView postureBgImage;

    GridLayout gridItem;

    LinearLayout dateLayout;

    LinearLayout partnerLayout;

    LinearLayout ratingLayout;

    LinearLayout durationLayout;

    LinearLayout placeLayout;

    LinearLayout postureLayout;

    LinearLayout containerLayout;

    LinearLayout audioPicLayout;

    LinearLayout originContainer;

    LinearLayout bottomLayout;

    TextView dateText;

    TextView weekText;

    TextView titleText;

    LinearLayout dateSelectedLayout;

    TextView partner1Text;

    TextView partner2Text;

    LinearLayout partnerSelectedLayout;

    ImageView ratingSelectedImage;

    TextView durationSelectedText;

    LinearLayout placeSelectedLayout;

    GridLayout postureSelectedGrid;

    MyGridView gridView;

    DiaryImageAdapter adapter;

    ImageButton pickImageButton;

    ImageButton audioButton;

    EditText contentEdit;

    DiaryNewItemDateFragment dateFragment;

    DiaryNewItemPartnerFragment partnerFragment;

    DiaryNewItemRatingFragment ratingFragment;

    DiaryNewItemDurationFragment durationFragment;

    DiaryNewItemPlaceFragment placeFragment;

    DiaryNewItemPostureFragment postureFragment;

    /**
     * Record id that names this record's audio and image files; a fresh UUID in new mode, the
     * stored id in edit mode.
     */
    String recordId;

    String recordDate = "";

    String duration = "";

    String locationUnused = "";

    String emotionUnused = "";

    String noteUnused = "";

    String tagUnused = "";

    String extraUnused = "";

    String moodUnused = "";

    /**
     * Rating score; 0 means no rating chosen, and loadDiaryInfo only shows a rating when the
     * stored score is above 0.
     */
    int score = 0;

    /**
     * Number of audio clips attached; only 0 or 1 is reached here, since toggleRecording refuses
     * to record while it is above 0.
     */
    int audioCount = 0;

    List<String> partners = new ArrayList<String>();

    List<Integer> postures = new ArrayList<Integer>();

    List<String> places = new ArrayList<String>();

    JsonBeanDiaryInfo diaryInfo;

    int maxPartners = 5;

    int maxContentLength = 255;

    String startType = "sex";

    String recordType = "RecordSex";

    /**
     * 1 for a new record, 2 for editing one taken from the shared diary list; saveDiary uses it to
     * choose the method and whether to add the record to the list.
     */
    int mode = 1;

    /**
     * Snapshot of SelectedPhotos.images taken in edit mode, compared against the live list by
     * hasImagesChanged. It stays empty in new mode.
     */
    ArrayList<ImageItem> originalImages = new ArrayList<ImageItem>();

    /**
     * Position of the edited record in the shared diary list, or -1 when the intent carries none,
     * which means new mode.
     */
    int editIndex = 0;

    boolean imagesChanged = false;

    /**
     * Set when a recording starts or is removed in edit mode; saveDiary rebuilds the audio list
     * only if it is set or the record is new.
     */
    boolean audioChanged = false;

    /**
     * True between a successful startRecording and stopRecording; onDestroy and saveDiary both
     * check it.
     */
    boolean recording = false;

    Timer timer;

    /**
     * Seconds shown by the recording clock; the timer thread increments it and the UI thread
     * formats it.
     */
    int timerSeconds = 0;

    /**
     * Recorder for the current clip, bound to the path from getAudioFilePath; null whenever no
     * recording is running.
     */
    private AudioRecorder audioRecorder = null;

    /**
     * One listener shared by every clickable view, dispatched on view id; bindListeners attaches
     * it to each view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.layout_date: {
                    selectDateTab();
                    break;
                }

                case R.id.layout_partner: {
                    selectPartnerTab();
                    break;
                }

                case R.id.layout_rating: {
                    selectRatingTab();
                    break;
                }

                case R.id.layout_duration: {
                    selectDurationTab();
                    break;
                }

                case R.id.layout_place: {
                    selectPlaceTab();
                    break;
                }

                case R.id.layout_posture: {
                    selectPostureTab();
                    break;
                }

                case R.id.goback: {
                    DiaryNewActivity.this.finish();
                    break;
                }

                case R.id.pick_image: {
                    startChoose();
                    break;
                }

                case R.id.confirm: {
                    saveDiary();
                    break;
                }

                case R.id.audio: {
                    toggleRecording();
                    break;
                }

                case R.id.audio_pic_layout: {
                    playAudio();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before bindViews, since every findViewById there reads this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenronix_new_diary_activity);
        // startType is read from the extra first, may be replaced from the stored record in edit
        // mode, and falls back to "sex" when still empty or null.
        startType = getIntent().getStringExtra("start_type");
        editIndex = getIntent().getIntExtra("edit_index", -1);
        // No edit_index extra gives -1, so a fresh bean is built with a new id, the current uid
        // and zero image and audio counts.
        if (editIndex == -1) {
            recordId = UUID.randomUUID().toString();
            diaryInfo = new JsonBeanDiaryInfo();
            diaryInfo.setBaseinfo(new DiaryBaseInfoBean());
            diaryInfo.getBaseinfo().setRecordid(recordId);
            diaryInfo.getBaseinfo().setUid(MyApplication.getUid());
            diaryInfo.getBaseinfo().setImageCount(0);
            diaryInfo.getBaseinfo().setAudioCount(0);
            mode = 1;
        } else {
            mode = 2;
            // The caller fills SelectedPhotos.images with the record's photos, so this copy holds
            // the state at open time for later comparison.
            originalImages.addAll(SelectedPhotos.images);
            // The record object comes from the shared list; saveDiary changes this same object
            // rather than adding a new one in edit mode.
            diaryInfo = MyApplication.getDiaryInfoList().getItem(editIndex);
            recordId = diaryInfo.getBaseinfo().getRecordid();
            if (diaryInfo.getAudiolist() != null) {
                audioCount = diaryInfo.getAudiolist().size();
            } else {
                audioCount = 0;
            }
            String recordTypeStr = diaryInfo.getBaseinfo().getRecordType();
            // Any stored type other than RecordSex, matched ignoring case, is treated as the say
            // type.
            if (recordTypeStr.equalsIgnoreCase("RecordSex")) {
                startType = "sex";
            } else {
                startType = "say";
            }
        }
        if (TextUtils.isEmpty(startType)) {
            startType = "sex";
        }
        // bindViews calls updateTitleForType, so startType must be settled before this point; the
        // loaders and loadDiaryInfo below also need the bound views.
        bindViews();
        startLoadingImages();
        startLoadingAudio();
        if (mode == 2) {
            loadDiaryInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen closes is stopped, its recorder released.
        if (recording) {
            audioRecorder.stopRecording();
            stopTimer();
        }
        // The shared photo list is emptied so the next diary screen does not start with these
        // photos.
        SelectedPhotos.images.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Returning from the album screen opened by startChoose comes back through here, so the
        // grid is redrawn with whatever photos are now selected.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Loads each selected image through ImageLoader on a background thread, preferring the
     * thumbnail path, and asks the adapter to redraw on the UI thread after each image.
     */
    public void startLoadingImages() {
        final ArrayList<ImageItem> images = new ArrayList<ImageItem>(SelectedPhotos.images);
        Thread imageLoadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // This reads a copy of the shared list, which the UI may change or clear meanwhile.
                for (int i = 0; i < images.size(); i++) {
                    String imagePath = images.get(i).thumbnailPath;
                    if (TextUtils.isEmpty(imagePath)) {
                        imagePath = images.get(i).imagePath;
                    }
                    // loadImageSync blocks, which is why this loop runs off the UI thread.
                    ImageLoader.getInstance().loadImageSync("file://" + imagePath);
                    DiaryNewActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        imageLoadThread.start();
    }

    /**
     * The thread does no work of its own; its only effect is to post updateAudioVisibility to the
     * UI thread.
     */
    public void startLoadingAudio() {
        Thread audioLoadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                DiaryNewActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateAudioVisibility();
                    }
                });
            }
        });
        audioLoadThread.start();
    }

    /**
     * Looks up every view, sets the default title, sizes the image grid, then attaches listeners
     * and applies the record type to the tab row.
     */
    public void bindViews() {
        backButton = (ImageButton) findViewById(R.id.goback);
        gridItem = (GridLayout) findViewById(R.id.grid_item);
        dateLayout = (LinearLayout) findViewById(R.id.layout_date);
        partnerLayout = (LinearLayout) findViewById(R.id.layout_partner);
        ratingLayout = (LinearLayout) findViewById(R.id.layout_rating);
        durationLayout = (LinearLayout) findViewById(R.id.layout_duration);
        placeLayout = (LinearLayout) findViewById(R.id.layout_place);
        postureLayout = (LinearLayout) findViewById(R.id.layout_posture);
        containerLayout = (LinearLayout) findViewById(R.id.layout_container);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        originContainer = (LinearLayout) findViewById(R.id.origin_container);
        dateSelectedLayout = (LinearLayout) findViewById(R.id.layout_date_selected);
        partnerSelectedLayout = (LinearLayout) findViewById(R.id.layout_partner_selected);
        ratingSelectedImage = (ImageView) findViewById(R.id.layout_rating_selected);
        placeSelectedLayout = (LinearLayout) findViewById(R.id.layout_place_selected);
        postureSelectedGrid = (GridLayout) findViewById(R.id.layout_posture_selected);
        dateBgImage = (ImageView) findViewById(R.id.layout_date_bg_image);
        partnerBgImage = (ImageView) findViewById(R.id.layout_partner_bg_image);
        ratingBgImage = (ImageView) findViewById(R.id.layout_rating_bg_image);
        durationBgImage = (ImageView) findViewById(R.id.layout_duration_bg_image);
        placeBgImage = (ImageView) findViewById(R.id.layout_place_bg_image);
        postureBgImage = (ImageView) findViewById(R.id.layout_posture_bg_image);
        pickImageButton = (ImageButton) findViewById(R.id.pick_image);
        audioButton = (ImageButton) findViewById(R.id.audio);
        audioTimeText = (TextView) findViewById(R.id.audio_time);
        hintText = (TextView) findViewById(R.id.hint_text);
        dateText = (TextView) findViewById(R.id.date);
        weekText = (TextView) findViewById(R.id.week);
        partner1Text = (TextView) findViewById(R.id.partner1);
        partner2Text = (TextView) findViewById(R.id.partner2);
        durationSelectedText = (TextView) findViewById(R.id.layout_duration_selected);
        confirmText = (TextView) findViewById(R.id.confirm);
        waitProgress = (ProgressBar) findViewById(R.id.wait);
        contentEdit = (EditText) findViewById(R.id.content);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("新增性事记录");
        gridView = (MyGridView) findViewById(R.id.noScrollgridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = gridView.getWidth();
                // Height for one row of five square cells with 6 px gaps: a width of 524 gives
                // (524 - 24) / 5 = 100.
                int newWidth = (width - 4 * 6) / 5;
                android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
                // only relayout when the height actually changes, otherwise every layout pass retriggers this
                if (params.height != newWidth) {
                    params.height = newWidth;
                    gridView.setLayoutParams(params);
                }
            }
        });
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageGridLayoutListener(this));
        audioPicLayout = (LinearLayout) findViewById(R.id.audio_pic_layout);
        // The input manager is kept for dispatchTouchEvent, which hides the keyboard on outside
        // taps.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        bindListeners();
        // updateTitleForType also sets recordType, which saveDiary writes into the record.
        updateTitleForType();
    }

    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        dateLayout.setOnClickListener(clickListener);
        partnerLayout.setOnClickListener(clickListener);
        ratingLayout.setOnClickListener(clickListener);
        durationLayout.setOnClickListener(clickListener);
        placeLayout.setOnClickListener(clickListener);
        postureLayout.setOnClickListener(clickListener);
        pickImageButton.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);
        audioButton.setOnClickListener(clickListener);
        audioPicLayout.setOnClickListener(clickListener);
        contentEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining characters out of maxContentLength: 250 typed gives 5/255; at 255 or
                // more the counter shows 0 and the field gets a length filter set to its current
                // length.
                int remainingCount = maxContentLength - s.length();
                if (remainingCount <= 0) {
                    hintText.setText("0/" + maxContentLength);
                    hintText.setTextColor(Color.parseColor("#ff9289"));
                    contentEdit.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(contentEdit.getText().length())
                    });
                } else {
                    hintText.setText("" + remainingCount + "/" + maxContentLength);
                    hintText.setTextColor(Color.parseColor("#000000"));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        gridView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has one cell after the last image; a tap on that position, equal to the
                // image count, opens the picker.
                if (position == SelectedPhotos.images.size()) {
                    startChoose();
                }
            }
        });
    }

    public void startChoose() {
        // The pick mode is set in shared state before the album screen starts.
        AppState.pickMode = "1";
        startActivity(new Intent(DiaryNewActivity.this, AlbumActivity.class));
    }

    /**
     * Closes the screen and removes this record's audio file, if one was written.
     */
    public void discardAndFinish() {
        finish();
        deleteAudioFile();
    }

    /**
     * Opens the first stored audio path in the replay screen, or shows a dialog when the record
     * has no audio.
     */
    public void playAudio() {
        if (diaryInfo.getAudiolist() == null || diaryInfo.getAudiolist().size() == 0) {
            CommonUtils.showDialog(DiaryNewActivity.this, "提示", "音频文件不存在");
            return;
        }
        String filePath = diaryInfo.getAudiolist().get(0);
        openAudioPlayer(filePath);
    }

    public void openAudioPlayer(String audioPath) {
        Intent intent = new Intent(this, ReplayAudioActivity.class);
        intent.putExtra("type", "edit");
        intent.putExtra("audio_path", audioPath);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * One fixed file per record, with index 0, so each record has at most one clip and a new
     * recording overwrites it.
     */
    public String getAudioFilePath() {
        String audioFileName = "diary_audio_" + recordId + "_" + "0" + ".mp4";
        return FileUtils.getAppFilePath(audioFileName);
    }

    public boolean hasAudioFile() {
        String filePath = getAudioFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the replay screen is handled as the clip being removed: the
        // count returns to 0, the play area hides, and in edit mode the change is marked for
        // saving.
        if (requestCode == 1 && resultCode == 1) {
            audioCount = 0;
            updateAudioVisibility();
            if (mode == 2) {
                audioChanged = true;
            }
            diaryInfo.getAudiolist().clear();
        }
    }

    public void deleteAudioFile() {
        File audioFile = new File(getAudioFilePath());
        if (audioFile.exists()) {
            audioFile.delete();
        }
    }

    /**
     * With no clip yet and the microphone permission granted, each tap flips between starting and
     * stopping a recording. Without permission it requests it with code 2 and returns without
     * recording.
     */
    public void toggleRecording() {
        // While a recording runs audioCount is still 0, so a tap during recording passes this
        // check and reaches stopRecording.
        if (audioCount > 0) {
            CommonUtils.showDialog(DiaryNewActivity.this, "提示", "只能添加一个录音");
        } else {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 2);
                return;
            }
            String audioPath = getAudioFilePath();
            if (audioRecorder == null) {
                // The recorder is created lazily and set back to null in stopRecording or after a
                // failed start, so every recording starts with a fresh recorder.
                audioRecorder = new AudioRecorder(audioPath);
            }
            if (recording) {
                stopRecording();
            } else {
                File file = new File(audioPath);
                // Any file left at this path is removed before a new recording starts on it.
                if (file.exists()) {
                    file.delete();
                }
                boolean started = audioRecorder.startRecording();
                // If starting fails, the released recorder is dropped so the next tap builds a new
                // one, and the button stays in its idle icon.
                if (started) {
                    recording = true;
                    updateRecordIcon();
                    audioTimeText.setVisibility(View.VISIBLE);
                    startTimer();
                    updateAudioVisibility();
                    audioChanged = true;
                } else {
                    audioRecorder = null;
                }
            }
        }
    }

    /**
     * Ends the recording, drops the recorder, stops the clock and adds the file path to the
     * record's audio list, creating the list if needed. The count increment makes later taps show
     * the single-clip dialog.
     */
    public void stopRecording() {
        audioRecorder.stopRecording();
        audioRecorder = null;
        recording = false;
        audioCount++;
        updateRecordIcon();
        stopTimer();
        // Shows the final elapsed time once more before the clock text is hidden.
        updateTimerText();
        audioTimeText.setVisibility(View.INVISIBLE);
        updateAudioVisibility();
        if (diaryInfo.getAudiolist() == null) {
            diaryInfo.setAudiolist(new ArrayList<String>());
        }
        diaryInfo.getAudiolist().add(getAudioFilePath());
    }

    /**
     * The play area is shown only when a clip is attached.
     */
    public void updateAudioVisibility() {
        if (audioCount == 0) {
            audioPicLayout.setVisibility(View.GONE);
        } else {
            audioPicLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateRecordIcon() {
        if (recording) {
            audioButton.setImageResource(R.drawable.icon_button_audio_selected);
        } else {
            audioButton.setImageResource(R.drawable.icon_button_audio);
        }
    }

    /**
     * Restarts the clock at zero and adds one second per tick, first after 100 ms and then every
     * 1000 ms; the text update is posted to the UI thread because TimerTask runs on the Timer's
     * own thread.
     */
    public void startTimer() {
        timerSeconds = 0;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                timerSeconds++;
                DiaryNewActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateTimerText();
                    }
                });
            }
        };
        timer.schedule(timerTask, 100L, 1000L);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer builds a
     * new one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Formats seconds as mm:ss with zero padding; 75 seconds gives 01:15 and 605 gives 10:05.
     */
    public void updateTimerText() {
        int minutes = timerSeconds / 60;
        int seconds = timerSeconds % 60;
        String minutesStr = minutes < 10 ? "0" + minutes : "" + minutes;
        String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;
        audioTimeText.setText(minutesStr + ":" + secondsStr);
    }

    /**
     * Checks in order: a date is shown, a partner is chosen for the sex type, the text has 5 to
     * 255 characters, and no recording is running; the first failed check shows a dialog and
     * nothing is saved.
     */
    public void saveDiary() {
        if (TextUtils.isEmpty(dateText.getText().toString())) {
            CommonUtils.showDialog(DiaryNewActivity.this, "提示", "请选择日期");
        } else if (startType.equalsIgnoreCase("sex") && partners.size() == 0) {
            CommonUtils.showDialog(DiaryNewActivity.this, "提示", "请选择对象");
        } else {
            String content = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(content) && content.length() >= 5) {
                if (content.length() > 255) {
                    CommonUtils.showDialog(DiaryNewActivity.this, "提示", "内容不能多于255个字符");
                } else if (recording) {
                    CommonUtils.showDialog(DiaryNewActivity.this, "提示", "您正在录音,请先停止录音");
                } else {
                    showSaving();
                    DiaryBaseInfoBean baseInfo = diaryInfo.getBaseinfo();
                    ArrayList<String> imagePaths = new ArrayList<String>();
                    // Images are copied only when the selection differs from the snapshot;
                    // otherwise the stored image list is kept and the upload flag is 0.
                    if (hasImagesChanged()) {
                        imagePaths = collectImagePaths(recordId);
                        // A null result means one image failed to save; the spinner is hidden and
                        // the save stops before any field is written.
                        if (imagePaths == null) {
                            hideSaving();
                            CommonUtils.showDialog(DiaryNewActivity.this, "提示", "保存图片失败");
                            return;
                        }
                        diaryInfo.setImagelist(imagePaths);
                        diaryInfo.setNeedUploadImg(1);
                    } else {
                        diaryInfo.setNeedUploadImg(0);
                    }
                    // The count is taken from the live selection even when the images were not
                    // copied again.
                    baseInfo.setImageCount(SelectedPhotos.images.size());
                    ArrayList<String> audioPaths = new ArrayList<String>();
                    baseInfo.setAudioCount(audioCount);
                    // New records, and edits whose audio changed, get a rebuilt list holding the
                    // clip path only if the file exists and the count is above 0.
                    if (mode == 1 || (mode == 2 && audioChanged)) {
                        if (hasAudioFile() && audioCount > 0) {
                            audioPaths.add(getAudioFilePath());
                        }
                        diaryInfo.setAudiolist(audioPaths);
                        diaryInfo.setNeedUploadAudio(1);
                    } else {
                        diaryInfo.setNeedUploadAudio(0);
                    }
                    // Update time in local time, for example 2 minutes past 9 in the evening is
                    // written as HH 21 and mm 02.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date currentDate = new Date();
                    String createTime = dateFormat.format(currentDate);
                    baseInfo.setDescription(content);
                    baseInfo.setDuration(duration);
                    // The list fields are stored as strings joined with #, which loadDiaryInfo
                    // splits again.
                    baseInfo.setPlace(joinPlaces());
                    baseInfo.setPose(joinPoses());
                    baseInfo.setRecordDate(recordDate);
                    baseInfo.setRecordType(recordType);
                    baseInfo.setScore(score);
                    baseInfo.setUpdateTime(createTime);
                    baseInfo.setWho(joinPartners());
                    if (mode == 1) {
                        diaryInfo.setMethod(JsonBeanDiaryInfo.METHOD_NEW);
                    } else {
                        diaryInfo.setMethod(JsonBeanDiaryInfo.METHOD_UPDATE);
                    }
                    diaryInfo.setSycFlag(JsonBeanDiaryInfo.FLAG_SYC_NOT_YET);
                    // Only new records are added to the shared list; an edited record is already
                    // the object held there.
                    if (mode == 1) {
                        MyApplication.getDiaryInfoList().addContent(diaryInfo);
                    }
                    // Sync runs on its own thread, and the screen closes without waiting for it.
                    SyncThread syncThread = new SyncThread(diaryInfo);
                    syncThread.start();
                    hideSaving();
                    finish();
                }
            } else {
                CommonUtils.showDialog(DiaryNewActivity.this, "提示", "内容不能少于5个字符");
            }
        }
    }

    /**
     * True when the counts differ or any position holds a different image path, so a reordering
     * also counts as a change. In new mode the snapshot is empty, so only an empty selection gives
     * false.
     */
    public boolean hasImagesChanged() {
        if (originalImages.size() == SelectedPhotos.images.size()) {
            for (int i = 0; i < originalImages.size(); i++) {
                ImageItem originalItem = originalImages.get(i);
                ImageItem currentItem = SelectedPhotos.images.get(i);
                if (!TextUtils.equals(originalItem.getImagePath(), currentItem.getImagePath())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the new file paths in selection order, or null on the first save failure.
     */
    public ArrayList<String> collectImagePaths(String recordId) {
        String newImagePath;
        ArrayList<String> paths = new ArrayList<String>();
        // Each source path falls back from imagePath to thumbnailPath. Each bitmap is prepared and
        // saved as the record's own copy in the app's files (the user's photo stays as it is), and
        // the first failure stops the loop with null.
        for (int i = 0; i < SelectedPhotos.images.size(); i++) {
            String oldPath = SelectedPhotos.images.get(i).imagePath;
            if (DateValidator.isEmpty(oldPath)) {
                oldPath = SelectedPhotos.images.get(i).thumbnailPath;
            }
            // Files are named by record id and position, so index 2 of a record is written to
            // diary_image_<id>_2.jpg.
            newImagePath = FileUtils.getAppFilePath("diary_image_" + recordId + "_" + i + ".jpg");
            Bitmap imageBitmap = ImageLoader.getInstance().loadImageSync(
                    oldPath.startsWith("http") ? oldPath : "file://" + oldPath);
            imageBitmap = ImageUtils.rotateBitmap(imageBitmap, oldPath);
            boolean saved = ImageUtils.saveBitmap(imageBitmap, newImagePath);
            if (!saved) {
                return null;
            }
            paths.add(newImagePath);
        }
        return paths;
    }

    /**
     * Swaps the confirm text for the progress spinner; hideSaving swaps them back.
     */
    public void showSaving() {
        confirmText.setVisibility(View.GONE);
        waitProgress.setVisibility(View.VISIBLE);
    }

    public void hideSaving() {
        waitProgress.setVisibility(View.GONE);
        confirmText.setVisibility(View.VISIBLE);
    }

    /**
     * Fills every tab from the stored record through the same show methods the fragments use, so
     * the fields end up holding the stored values. Empty strings and a score of 0 leave a tab in
     * its unset state.
     */
    public void loadDiaryInfo() {
        DiaryBaseInfoBean baseInfo = diaryInfo.getBaseinfo();
        // These locals shadow the fields of the same name; the fields are set inside the show
        // methods.
        String recordDate = baseInfo.getRecordDate();
        String recordWeek = CommonUtils.formatDate(recordDate);
        String who = baseInfo.getWho();
        String place = baseInfo.getPlace();
        String pose = baseInfo.getPose();
        showDate(recordDate, recordWeek);
        if (!TextUtils.isEmpty(who)) {
            List<String> partners = new ArrayList<String>();
            // Partners, places and postures are stored as #-separated strings, matching the join
            // methods used by saveDiary.
            String[] arr = who.split("#");
            for (int i = 0; i < arr.length; i++) {
                partners.add(arr[i]);
            }
            showPartners(partners);
        }
        if (baseInfo.getScore() > 0) {
            int score = baseInfo.getScore();
            int iconRes = DiaryNewItemRatingFragment.getRatingIcon(baseInfo.getScore());
            showRating(score, iconRes);
        }
        if (!TextUtils.isEmpty(baseInfo.getDuration())) {
            String duration = baseInfo.getDuration();
            showDuration(duration);
        }
        if (!TextUtils.isEmpty(place)) {
            List<String> places = new ArrayList<String>();
            String[] arr = place.split("#");
            for (int i = 0; i < arr.length; i++) {
                places.add(arr[i]);
            }
            showPlaces(places);
        }
        if (!TextUtils.isEmpty(pose)) {
            List<Integer> poses = new ArrayList<Integer>();
            String[] arr = pose.split("#");
            for (int i = 0; i < arr.length; i++) {
                String poseStr = arr[i];
                // A stored posture such as zs_03 splits on _ into zs and 03, and 03 parses to
                // index 3; entries without an underscore are skipped. A non-numeric suffix makes
                // Integer.valueOf throw NumberFormatException.
                String[] arr2 = poseStr.split("_");
                int poseIndex = 0;
                if (arr2.length > 1) {
                    poseIndex = Integer.valueOf(arr2[1]);
                    poses.add(poseIndex);
                }
            }
            showPoses(poses);
        }
        if (baseInfo.getDescription() != null) {
            contentEdit.setText(baseInfo.getDescription());
            // The cursor is placed after the loaded text.
            contentEdit.setSelection(baseInfo.getDescription().length());
        }
        updateAudioVisibility();
    }

    /**
     * Stores the date in recordDate, which saveDiary writes, and hides the tab's empty icon.
     */
    public void showDate(String date, String week) {
        recordDate = date;
        dateText.setText(recordDate);
        weekText.setText(week);
        dateBgImage.setVisibility(View.GONE);
        dateSelectedLayout.setVisibility(View.VISIBLE);
    }

    public void onDurationSelected(String duration) {
        showDuration(duration);
    }

    public void onPartnersSelected(List<String> partners) {
        showPartners(partners);
    }

    public void onPlacesSelected(List<String> places) {
        showPlaces(places);
    }

    public void onPosturesSelected(List<Integer> postures) {
        showPoses(postures);
    }

    /**
     * The description argument is not used; the icon is derived from the score.
     */
    public void onRatingSelected(int score, String description) {
        showRating(score, DiaryNewItemRatingFragment.getRatingIcon(score));
    }

    /**
     * Stores the list and shows at most the first two names; further names are stored and saved
     * but not displayed. An empty list brings back the empty icon.
     */
    public void showPartners(List<String> partners) {
        this.partners = partners;
        partnerBgImage.setVisibility(View.GONE);
        partnerSelectedLayout.setVisibility(View.VISIBLE);
        int count = this.partners.size();
        if (count == 0) {
            partnerBgImage.setVisibility(View.VISIBLE);
            partnerSelectedLayout.setVisibility(View.GONE);
        } else if (count == 1) {
            partner1Text.setText(this.partners.get(0));
            partner2Text.setText("");
        } else {
            partner1Text.setText(this.partners.get(0));
            partner2Text.setText(this.partners.get(1));
        }
    }

    public void showRating(int ratingScore, int iconResId) {
        ratingBgImage.setVisibility(View.GONE);
        ratingSelectedImage.setVisibility(View.VISIBLE);
        ratingSelectedImage.setImageResource(iconResId);
        score = ratingScore;
    }

    public void showDuration(String durationStr) {
        durationBgImage.setVisibility(View.GONE);
        durationSelectedText.setVisibility(View.VISIBLE);
        duration = durationStr;
        durationSelectedText.setText(duration);
    }

    public void showPlaces(List<String> places) {
        // Font size by how many places are shown: 1 or 2 use 15 sp, 3 use 12 sp and 4 use 10 sp.
        int[] textSizes = new int[] {
                15, 15, 12, 10
        };
        this.places = places;
        placeBgImage.setVisibility(View.GONE);
        placeSelectedLayout.setVisibility(View.VISIBLE);
        int count = places.size();
        if (count == 0) {
            placeBgImage.setVisibility(View.VISIBLE);
            placeSelectedLayout.setVisibility(View.GONE);
            return;
        }
        // At most four places are shown, so placeSelectedLayout needs at least four TextView
        // children; longer lists are still stored in full.
        int max = 4;
        if (count > max) {
            count = max;
        }
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) placeSelectedLayout.getChildAt(i);
            textView.setVisibility(View.VISIBLE);
            textView.setText(places.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes[count - 1]);
        }
        for (int i = count; i < max; i++) {
            View child = placeSelectedLayout.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the posture indexes and shows up to four icons from postureIcons in
     * postureSelectedGrid, hiding the unused slots; an empty list shows the tab's icon instead.
     */
    public void showPoses(List<Integer> poses) {
        this.postures = poses;
        if (this.postures.size() == 0) {
            postureBgImage.setVisibility(View.VISIBLE);
            postureBgImage.setBackgroundResource(R.drawable.icon_button_item_pose_selected);
            postureSelectedGrid.setVisibility(View.GONE);
            return;
        }
        postureBgImage.setVisibility(View.GONE);
        postureSelectedGrid.setVisibility(View.VISIBLE);
        int count = poses.size();
        int max = 4;
        if (count > max) {
            count = max;
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) postureSelectedGrid.getChildAt(i);
            imageView.setVisibility(View.VISIBLE);
            int posIndex = postures.get(i);
            // The stored index is used directly as an array position, so it must lie within the
            // bounds of postureIcons.
            int posIcon = DiaryNewItemPostureFragment.postureIcons[posIndex];
            imageView.setImageResource(posIcon);
        }
        for (int i = count; i < max; i++) {
            View child = postureSelectedGrid.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    /**
     * Each select method resets all tabs, marks its own tab, builds its fragment on first use
     * only, and shows it. The fragment therefore gets the value current at first open and is
     * reused afterwards.
     */
    public void selectDateTab() {
        resetTabs();
        dateLayout.setBackgroundResource(R.drawable.bg_rc_redborder_whitebg);
        dateBgImage.setBackgroundResource(R.drawable.icon_button_item_date_selected);
        if (dateFragment == null) {
            dateFragment = new DiaryNewItemDateFragment(recordDate);
        }
        showFragment(dateFragment);
    }

    public void selectPartnerTab() {
        resetTabs();
        partnerLayout.setBackgroundResource(R.drawable.bg_rc_redborder_whitebg);
        partnerBgImage.setBackgroundResource(R.drawable.icon_button_item_who_selected);
        if (partnerFragment == null) {
            partnerFragment = new DiaryNewItemPartnerFragment(partners);
        }
        showFragment(partnerFragment);
    }

    public void selectRatingTab() {
        resetTabs();
        ratingLayout.setBackgroundResource(R.drawable.bg_rc_redborder_whitebg);
        ratingBgImage.setBackgroundResource(R.drawable.icon_button_star_large_selected);
        if (ratingFragment == null) {
            // The fragment gets the score minus one, so a score of 3 becomes 2 and no rating (0)
            // becomes -1.
            ratingFragment = new DiaryNewItemRatingFragment(score - 1);
        }
        showFragment(ratingFragment);
    }

    public void selectDurationTab() {
        resetTabs();
        durationLayout.setBackgroundResource(R.drawable.bg_rc_redborder_whitebg);
        durationBgImage.setBackgroundResource(R.drawable.icon_button_item_timer_selected);
        if (durationFragment == null) {
            durationFragment = new DiaryNewItemDurationFragment(duration);
        }
        showFragment(durationFragment);
    }

    public void selectPlaceTab() {
        resetTabs();
        placeLayout.setBackgroundResource(R.drawable.bg_rc_redborder_whitebg);
        placeBgImage.setBackgroundResource(R.drawable.icon_button_item_place_selected);
        if (placeFragment == null) {
            placeFragment = new DiaryNewItemPlaceFragment(places);
        }
        showFragment(placeFragment);
    }

    public void selectPostureTab() {
        resetTabs();
        postureLayout.setBackgroundResource(R.drawable.bg_rc_redborder_whitebg);
        postureBgImage.setBackgroundResource(R.drawable.icon_button_item_pose_selected);
        if (postureFragment == null) {
            postureFragment = new DiaryNewItemPostureFragment(postures);
        }
        showFragment(postureFragment);
    }

    public void resetTabBackgrounds() {
        dateLayout.setBackgroundResource(R.drawable.bg_rc_grayborder_whitebg);
        partnerLayout.setBackgroundResource(R.drawable.bg_rc_grayborder_whitebg);
        ratingLayout.setBackgroundResource(R.drawable.bg_rc_grayborder_whitebg);
        durationLayout.setBackgroundResource(R.drawable.bg_rc_grayborder_whitebg);
        placeLayout.setBackgroundResource(R.drawable.bg_rc_grayborder_whitebg);
        postureLayout.setBackgroundResource(R.drawable.bg_rc_grayborder_whitebg);
    }

    public void resetTabIcons() {
        dateBgImage.setBackgroundResource(R.drawable.icon_button_item_date);
        partnerBgImage.setBackgroundResource(R.drawable.icon_button_item_who);
        ratingBgImage.setBackgroundResource(R.drawable.icon_button_star_large);
        durationBgImage.setBackgroundResource(R.drawable.icon_button_item_timer);
        placeBgImage.setBackgroundResource(R.drawable.icon_button_item_place);
        postureBgImage.setBackgroundResource(R.drawable.icon_button_item_pose);
    }

    public void resetTabs() {
        resetTabBackgrounds();
        resetTabIcons();
    }

    /**
     * Borders reset at once while the icons reset 200 ms later through a post on the container.
     */
    public void resetTabsDelayed() {
        resetTabBackgrounds();
        long delay = 200L;
        containerLayout.postDelayed(new Runnable() {

            public void run() {
                resetTabIcons();
            }
        }, delay);
    }

    /**
     * Puts the fragment into the shared container and hides the main content and bottom bar;
     * closeItemPanel reverses this.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_container, fragment);
        fragmentTransaction.commit();
        containerLayout.setVisibility(View.VISIBLE);
        originContainer.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    public void closeItemPanel() {
        containerLayout.setVisibility(View.GONE);
        originContainer.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Closing resets the highlighted tab after the panel hides.
        resetTabsDelayed();
    }

    private InputMethodManager inputMethodManager;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is delivered first, and the return value is kept unchanged; the keyboard check
        // only adds a side effect.
        boolean b = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                View view = getCurrentFocus();
                int[] l = new int[2];
                view.getLocationInWindow(l);
                // Vertical gap between the focused view's top and the touch point; focus top at
                // 400 with a touch at 300 gives 100 and hides the keyboard, a touch at 420 gives
                // -20 and keeps it.
                float y = l[1] - ev.getY();
                if (y > 50 || y < -50) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return b;
    }

    /**
     * Joins names with #, so Anna and Ben give Anna#Ben and an empty list gives an empty string.
     */
    public String joinPartners() {
        String who = "";
        for (int i = 0; i < partners.size(); i++) {
            if (i > 0) {
                who += "#";
            }
            who += partners.get(i);
        }
        return who;
    }

    /**
     * Each index becomes zs_ plus a two-digit number for 0 to 9, so 3 gives zs_03 and 12 gives
     * zs_12, joined with #.
     */
    public String joinPoses() {
        String pose = "";
        for (int i = 0; i < postures.size(); i++) {
            if (i > 0) {
                pose += "#";
            }
            int index = postures.get(i);
            String posture = "";
            if (index > 9) {
                posture = "zs_" + index;
            } else {
                posture = "zs_0" + index;
            }
            pose += posture;
        }
        return pose;
    }

    /**
     * Joins places with #, the format loadDiaryInfo splits back into a list.
     */
    public String joinPlaces() {
        String place = "";
        for (int i = 0; i < places.size(); i++) {
            if (i > 0) {
                place += "#";
            }
            place += places.get(i);
        }
        return place;
    }

    /**
     * The sex type shows every item tab and stores RecordSex; any other type shows only the first
     * two children of the tab grid and stores RecordEmotion.
     */
    public void updateTitleForType() {
        if (startType.equalsIgnoreCase("sex")) {
            int count = gridItem.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = gridItem.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
            titleText.setText("新增性事记录");
            recordType = "RecordSex";
        } else {
            int count = gridItem.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i < 2) {
                    View child = gridItem.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                } else {
                    View child = gridItem.getChildAt(i);
                    child.setVisibility(View.GONE);
                }
            }
            titleText.setText("新增心事记录");
            recordType = "RecordEmotion";
        }
    }

}
