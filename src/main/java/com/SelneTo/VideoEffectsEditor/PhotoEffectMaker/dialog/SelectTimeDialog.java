/*
 * Shows a dialog for picking a start and end time within a sound of known length. It keeps a
 * RangeSeekBar, measured in whole seconds, in step with six hour/minute/second text fields. Moving
 * the bar rewrites the fields and labels, while pressing Set parses the fields, checks them
 * against the duration and a three-second minimum span, then moves the bar. Each accepted
 * selection goes to a SelectTimeDialogListenr in milliseconds, either as a preview request or as
 * the final cut with the file name. The listener must be registered through
 * setSelectTimeDialogListenr before the user touches the bar or any button, because those paths
 * call it without a null check.
 */
package com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.R;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.utils.Utils;
import com.SelneTo.VideoEffectsEditor.PhotoEffectMaker.view.RangeSeekBar;

import java.util.concurrent.TimeUnit;

/**
 * Times come in as milliseconds (duration, start, end) but the seek bar works in seconds, so
 * values are divided or multiplied by 1000 wherever they cross between the two.
 */
public class SelectTimeDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = SelectTimeDialog.class.getName();
    /**
     * Length of the sound in milliseconds; every upper-bound check first converts it to whole
     * seconds, so for example 12,900 ms allows an end of at most 12 s.
     */
    private long duration;
    /**
     * Receiver for cancel, preview and use actions; it stays null until setSelectTimeDialogListenr
     * is called.
     */
    private SelectTimeDialogListenr selectTimeDialogListenr;
    private final LinearLayout seekbarPlaceholder;
    private final ProgressBar progressBar;
    private final TextView tvTimeRun;
    private final TextView tvTimeShow;
    private final Button btPlayDemo;
    private final Button btUseThisSound;
    private final Button btCancel;
    private final TextView tvNameSound;
    private final TextView tvStartTime;
    private final TextView tvEndTime;
    /**
     * Selected values are whole seconds from 0 to the duration in seconds, and are read back as
     * Integer.
     */
    private final RangeSeekBar rangeSeekBar;
    private boolean isPlaying = false;
    /**
     * Handed back unchanged, together with the chosen range, in clickUseSoundCut.
     */
    private String nameFile;
    private ImageView ivCancel;
    private EditText edtStartSetHours, edtStartSetMinutes, edtStartSetSecond;
    private EditText edtEndSetHours, edtEndSetMinutes, edtEndSetSecond;
    private Button btSet;
    private Handler handler;

    /**
     * start and end are a previously chosen range in milliseconds; when neither is above zero the
     * dialog treats it as having no previous range.
     */
    public SelectTimeDialog(@NonNull Context context, long duration, String nameFile, long start, long end) {
        super(context);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        handler = new Handler();

        this.nameFile = nameFile;
        this.duration = duration;

        // Has to run before the text fields are filled below, because it is where the six EditText
        // fields are looked up and given their watchers.
        initUISetTime();

        seekbarPlaceholder = findViewById(R.id.seekbarPlaceholder);
        progressBar = findViewById(R.id.progressBar);
        tvTimeRun = findViewById(R.id.tvTimeRun);
        tvTimeShow = findViewById(R.id.tvTimeShow);
        btPlayDemo = findViewById(R.id.btPlayDemo);
        btUseThisSound = findViewById(R.id.btUseThisSound);
        btCancel = findViewById(R.id.btCancel);
        btPlayDemo.setOnClickListener(this);
        btUseThisSound.setOnClickListener(this);
        btCancel.setOnClickListener(this);

        tvNameSound = findViewById(R.id.tvNameSound);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);

        tvNameSound.setText(nameFile);
        tvStartTime.setText(context.getString(R.string.Start_time_, Utils.getTimeMinutesSecondFromMilisecond(0L)));
        tvEndTime.setText(context.getString(R.string.End_time_, Utils.getTimeMinutesSecondFromMilisecond(duration)));

        // Built in code rather than found in the layout; it only appears once it is added to
        // seekbarPlaceholder at the end of the constructor.
        rangeSeekBar = new RangeSeekBar<>(context);
        // Set the range
        rangeSeekBar.setRangeValues(0, TimeUnit.MILLISECONDS.toSeconds(duration));
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(TimeUnit.MILLISECONDS.toSeconds(duration));

        // The start fields show 00 in each box at first, since every expression below reduces to
        // zero for a zero input.
        edtStartSetHours.setText(String.format("%02d", TimeUnit.MILLISECONDS.toHours(0)));
        edtStartSetMinutes.setText(String.format("%02d",
                TimeUnit.MILLISECONDS.toHours(TimeUnit.MILLISECONDS.toMinutes(0) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(0)))));
        edtStartSetSecond.setText(String.format("%02d",
                TimeUnit.MILLISECONDS.toSeconds(0) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(0))));

        // The end fields split the duration into hours, minutes within the hour and seconds within
        // the minute; for 3,725,000 ms that is 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, shown
        // as 01, 02, 05.
        edtEndSetHours.setText(String.format("%02d", TimeUnit.MILLISECONDS.toHours(duration)));
        edtEndSetMinutes.setText(String.format("%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration))));
        edtEndSetSecond.setText(String.format("%02d",
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));

        rangeSeekBar.setNotifyWhileDragging(false);
        // Set up listener for range changes
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                Log.e(TAG, "onRangeSeekBarValuesChanged>>minValue: " + minValue);
                Log.e(TAG, "onRangeSeekBarValuesChanged>>maxValue: " + maxValue);
                tvStartTime.setText(context.getString(R.string.Start_time_, Utils.getTimeMinutesSecondFromMilisecond(minValue * 1000)));
                tvEndTime.setText(context.getString(R.string.End_time_, Utils.getTimeDisplayFromDuration(maxValue * 1000)));

                // For example, a bar value of 75 s becomes 75,000 ms, which the fields below show
                // as 00, 01, 15.
                long milliStart = minValue * 1000;
                long milliEnd = maxValue * 1000;

                edtStartSetHours.setText(String.format("%02d", TimeUnit.MILLISECONDS.toHours(milliStart)));
                edtStartSetMinutes.setText(String.format("%02d",
                        TimeUnit.MILLISECONDS.toMinutes(milliStart) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliStart))));
                edtStartSetSecond.setText(String.format("%02d",
                        TimeUnit.MILLISECONDS.toSeconds(milliStart) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliStart))));

                edtEndSetHours.setText(String.format("%02d", TimeUnit.MILLISECONDS.toHours(milliEnd)));
                edtEndSetMinutes.setText(String.format("%02d",
                        TimeUnit.MILLISECONDS.toMinutes(milliEnd) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliEnd))));
                edtEndSetSecond.setText(String.format("%02d",
                        TimeUnit.MILLISECONDS.toSeconds(milliEnd) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliEnd))));

                tvTimeRun.setText(context.getString(R.string.Start_time_, Utils.getTimeDisplayFromDuration(minValue * 1000)));

                // Each reported change immediately asks the listener to preview the new range,
                // passed in milliseconds.
                selectTimeDialogListenr.clickPlayDemo((Integer) rangeSeekBar.getSelectedMinValue() * 1000, (Integer) rangeSeekBar.getSelectedMaxValue() * 1000);
            }
        });
        // Restores a previous range by dividing the milliseconds by 1000, so start 5,000 and end
        // 20,000 select 5 to 20 s; any fraction of a second is dropped.
        if (start > 0 || end > 0) {
            tvTimeRun.setText(context.getString(R.string.Start_time_, Utils.getTimeDisplayFromDuration(start)));
            tvTimeShow.setText(context.getString(R.string.Start_time_, Utils.getTimeDisplayFromDuration(start)));
            rangeSeekBar.setSelectedMinValue(start / 1000);
            rangeSeekBar.setSelectedMaxValue(end / 1000);
        } else {
            // Without a previous range, both time labels start at zero.
            tvTimeRun.setText(context.getString(R.string.Start_time_, Utils.getTimeDisplayFromDuration(0L)));
            tvTimeShow.setText(context.getString(R.string.Start_time_, Utils.getTimeDisplayFromDuration(0L)));
            rangeSeekBar.setSelectedMinValue(1);
            rangeSeekBar.setSelectedMaxValue(duration);
        }
        seekbarPlaceholder.addView(rangeSeekBar);
    }

    /**
     * Looks up the cancel icon, the six time fields and the Set button, and wires their listeners.
     */
    private void initUISetTime() {
        ivCancel = findViewById(R.id.ivCancel);

        edtStartSetHours = findViewById(R.id.edtStartSetHours);
        edtStartSetMinutes = findViewById(R.id.edtStartSetMinutes);
        edtStartSetSecond = findViewById(R.id.edtStartSetSecond);

        edtEndSetHours = findViewById(R.id.edtEndSetHours);
        edtEndSetMinutes = findViewById(R.id.edtEndSetMinutes);
        edtEndSetSecond = findViewById(R.id.edtEndSetSecond);

        // khoảng từ 0 - 59
        checkEditTextForSecondAndMinutes(edtStartSetMinutes, "edtStartSetMinutes");
        checkEditTextForSecondAndMinutes(edtStartSetSecond, "edtStartSetSecond");

        // The hours fields get no watcher, so only minutes and seconds are capped at 59.
        checkEditTextForSecondAndMinutes(edtEndSetMinutes, "edtEndSetMinutes");
        checkEditTextForSecondAndMinutes(edtEndSetSecond, "edtEndSetSecond");


        btSet = findViewById(R.id.btSet);
        btSet.setOnClickListener(this);

        // The icon only notifies the listener; unlike btCancel, it does not dismiss the dialog
        // here.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeDialogListenr.clickCancel();
            }
        });
    }

    /**
     * Caps a minutes or seconds field at 59, so typing 75 is replaced with 59. The replacing
     * setText fires afterTextChanged again, but 59 is below 60, so it stops there; type only
     * labels the log line.
     */
    private void checkEditTextForSecondAndMinutes(EditText editText, String type) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strEnteredVal = editText.getText().toString();
                Log.e(TAG, "type: " + type + "--- strEnteredVal: " + strEnteredVal);
                // Empty text and a lone 0 are skipped before Integer.parseInt is reached.
                if (!TextUtils.isEmpty(strEnteredVal)
                        && !strEnteredVal.equalsIgnoreCase("0")
                        && Integer.parseInt(strEnteredVal) >= 60) {
                    editText.setText("59");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCancel:
                selectTimeDialogListenr.clickCancel();
                this.dismiss();
                break;
            // Set turns the typed fields into a range in seconds, validates it and moves the bar
            // there, leaving the dialog open.
            case R.id.btSet: {
                String strStartHours = edtStartSetHours.getText().toString();
                String strStartMinutes = edtStartSetMinutes.getText().toString();
                String strStartSecond = edtStartSetSecond.getText().toString();

                String strEndHours = edtEndSetHours.getText().toString();
                String strEndMinutes = edtEndSetMinutes.getText().toString();
                String strEndSecond = edtEndSetSecond.getText().toString();

                // Only all six fields empty counts as no input; an empty field among filled ones
                // is read as 0 below.
                if (TextUtils.isEmpty(strStartHours) &&
                        TextUtils.isEmpty(strStartMinutes) &&
                        TextUtils.isEmpty(strStartSecond) &&
                        TextUtils.isEmpty(strEndHours) &&
                        TextUtils.isEmpty(strEndMinutes) &&
                        TextUtils.isEmpty(strEndSecond)) {
                    Toast.makeText(context, context.getString(R.string.Please_choose_time_to_set), Toast.LENGTH_SHORT).show();
                    return;
                }
                int startHours = 0;
                int startMinutes = 0;
                int startSecond = 0;

                int endHours = 0;
                int endMinutes = 0;
                int endSecond = 0;

                if (!TextUtils.isEmpty(strStartHours)) {//lấy giá trị start Hours
                    startHours = Integer.parseInt(strStartHours);
                }
                if (!TextUtils.isEmpty(strStartMinutes)) {//lấy giá trị start Minutes
                    startMinutes = Integer.parseInt(strStartMinutes);
                }
                if (!TextUtils.isEmpty(strStartSecond)) {//lấy giá trị start Second
                    startSecond = Integer.parseInt(strStartSecond);
                }

                if (!TextUtils.isEmpty(strEndHours)) {//lấy giá trị end Hours
                    endHours = Integer.parseInt(strEndHours);
                }
                if (!TextUtils.isEmpty(strEndMinutes)) {//lấy giá trị end Minutes
                    endMinutes = Integer.parseInt(strEndMinutes);
                }
                if (!TextUtils.isEmpty(strEndSecond)) {//lấy giá trị end Second
                    endSecond = Integer.parseInt(strEndSecond);
                }

                // Totals are in seconds: 0 h 1 min 30 s to 0 h 2 min 0 s gives 90 and 120, a 30 s
                // span that passes the checks below.
                int startTimeSecond = 0;
                int endTimeSecond = 0;
                if (startHours > 0 || startMinutes > 0 || startSecond > 0) {
                    startTimeSecond = startHours * 60 * 60 + startMinutes * 60 + startSecond;
                }
                if (endHours > 0 || endMinutes > 0 || endSecond > 0) {
                    endTimeSecond = endHours * 60 * 60 + endMinutes * 60 + endSecond;
                }
                // An end of zero is dropped without any message.
                if (endTimeSecond <= 0) {//Kiểm tra giá trị end second
                    return;
                }
                // Compared in whole seconds, so the end may equal the truncated duration but not
                // go past it.
                if (endTimeSecond > TimeUnit.MILLISECONDS.toSeconds(duration)) {
                    Toast.makeText(context, context.getString(R.string.Can_not_use_time_end_greater_than_time_duration), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Requires a span of at least 3 s; a start after the end gives a negative
                // difference and is rejected by the same check.
                if (endTimeSecond - startTimeSecond < 3) {
                    Toast.makeText(context, context.getString(R.string.Start_time_and_end_time_should_be_greater_than_or_equal_to_3_second), Toast.LENGTH_SHORT).show();
                    return;
                }
                // After the checks the bar takes the typed range, and the preview call below reads
                // it back from the bar and multiplies it by 1000.
                rangeSeekBar.setSelectedMinValue(startTimeSecond); //Đặt lại vị trí start
                rangeSeekBar.setSelectedMaxValue(endTimeSecond);// Đặt lại vị trí end

                // Play Demo
                selectTimeDialogListenr.clickPlayDemo((Integer) rangeSeekBar.getSelectedMinValue() * 1000, (Integer) rangeSeekBar.getSelectedMaxValue() * 1000);

                break;
            }
            // Use checks the bar's current range. An end past the duration shows a message and
            // still closes the dialog without reporting a range. A span under 3 s returns before
            // dismiss, so the dialog stays open. Otherwise the range goes to clickUseSoundCut in
            // milliseconds with nameFile, and then the dialog closes.
            case R.id.btUseThisSound:
                int end = (Integer) rangeSeekBar.getSelectedMaxValue();
                int start = (Integer) rangeSeekBar.getSelectedMinValue();

                if (end > TimeUnit.MILLISECONDS.toSeconds(duration)) {
                    Toast.makeText(context, context.getString(R.string.Can_not_use_time_end_greater_than_time_duration), Toast.LENGTH_SHORT).show();
                } else {
                    if (end - start < 3) {
                        Toast.makeText(context, context.getString(R.string.Start_time_and_end_time_should_be_greater_than_or_equal_to_3_second), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rangeSeekBar.setSelectedMinValue(start); //Đặt lại vị trí start
                    rangeSeekBar.setSelectedMaxValue(end);// Đặt lại vị trí end
                    // Use sound Dialog
                    selectTimeDialogListenr.clickUseSoundCut((Integer) rangeSeekBar.getSelectedMinValue() * 1000, (Integer) rangeSeekBar.getSelectedMaxValue() * 1000, nameFile);
                }
                this.dismiss();
                break;
        }
    }

    /**
     * Returns the preview controls to idle after playback ends: the button label is reset, the bar
     * shown, the progress hidden, and the position label moved back to the selected start.
     */
    public void completeSound() {
        isPlaying = false;
        btPlayDemo.setText(context.getString(R.string.Play_Demo));
        rangeSeekBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvTimeShow.setText(context.getString(R.string.Start_time_, Utils.getTimeDisplayFromDuration((Integer) rangeSeekBar.getSelectedMinValue() * 1000)));
    }

    /**
     * Shows a playback position, given in milliseconds, in tvTimeShow.
     */
    public void setTimeSeek(long seek, boolean hasUsedSound) {
        tvTimeShow.setText(context.getString(R.string.Start_time_, Utils.getTimeDisplayFromDuration(seek)));
    }

    /**
     * Call this before the dialog is used, since clicks and bar changes call the stored listener
     * directly.
     */
    public void setSelectTimeDialogListenr(SelectTimeDialogListenr selectTimeDialogListenr) {
        this.selectTimeDialogListenr = selectTimeDialogListenr;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.dialog_ranger_time_sound;
    }

    /**
     * Callbacks receive times in milliseconds: int for previews and long for the final cut.
     */
    public interface SelectTimeDialogListenr {
        void clickCancel();

        void clickPlayDemo(int start, int end);

        void clickStopDemo();

        void clickUseSoundCut(long start, long end, String nameSong);
    }

}
