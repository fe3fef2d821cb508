/*
 * Date picker panel for a diary entry, built from year, month and day wheels. initViews picks a
 * starting date from the `calendar` field, the "date" argument or the current time. `setupWheels`
 * then places the wheels on that date and wires listeners that resize the day wheel for month
 * length and leap years. Every change calls `updateDate`, which rebuilds the date from the wheel
 * positions, stores it in `calendar` and sends the text and weekday to the host activity. A close
 * label asks the host to close the panel.
 */
package com.fenronix.one.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronix.one.R;
import com.fenronix.one.timeview.OnWheelChangedListener;
import com.fenronix.one.timeview.WheelView;
import com.fenronix.one.timeview.adapters.NumericWheelAdapter;
import com.fenronix.one.util.DateValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DiaryNewItemDateFragment extends DiaryNewItemBaseFragment {

    WheelView yearWheel, monthWheel, dayWheel;
    TextView closeView;
    private View rootView;
    /**
     * Year wheel item 0 stands for minYear, so year = item + minYear throughout the file.
     */
    int minYear = 1990;
    private int maxYear = 2100;
    /**
     * Same pattern that DateValidator checks before parsing, so parse only runs on strings that
     * already passed validation.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Once set, this wins over the argument date when the view is rebuilt, so the wheels return to
     * the last shown date.
     */
    Calendar calendar;

    public DiaryNewItemDateFragment(){
    }

    /**
     * The date goes in the arguments, so a fragment the system rebuilds keeps it.
     */
    public DiaryNewItemDateFragment(String date){
        Bundle args = new Bundle();
        args.putString("date", date);
        setArguments(args);
    }

    public void setListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hostActivity.closeItemPanel();
            }
        });
    }

    /**
     * month is zero-based as from Calendar.MONTH, and day is the day of the month starting at 1.
     * For 2024, month 1, day 29, the wheels land on items 34, 1 and 28.
     */
    public void setupWheels(int year, int month, int day){
        // Months are kept as the displayed 1-based numbers, so each lookup adds 1 to a zero-based
        // month.
        String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
        String[] shortMonths = {"4", "6", "9", "11"};

        final List longMonthList = Arrays.asList(longMonths);
        final List shortMonthList = Arrays.asList(shortMonths);

        // year
        yearWheel = (WheelView) rootView.findViewById(R.id.year);
        yearWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, minYear, maxYear));
        yearWheel.setCyclic(true);
        yearWheel.setCurrentItem(year - minYear);

        // month
        monthWheel = (WheelView) rootView.findViewById(R.id.month);
        monthWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 12));
        monthWheel.setCyclic(true);
        // Item 0 shows 1, so the zero-based Calendar month maps straight onto the item index.
        monthWheel.setCurrentItem(month);

        // day
        dayWheel = (WheelView) rootView.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (longMonthList.contains(String.valueOf(month + 1))) {
            dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 31));
        } else if (shortMonthList.contains(String.valueOf(month + 1))) {
            dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 30));
        } else {
            // Gregorian rule: 2000 is a leap year (divisible by 400), 2100 is not (divisible by
            // 100 but not 400), and 2024 is.
            if ((year % 4 == 0 && year % 100 !=0) ||year % 400 ==0 ) {
                dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 29));
            } else {
                dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 28));
            }
        }
        // Day wheel items start at 0 for day 1.
        dayWheel.setCurrentItem(day - 1);

        yearWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the new year item, so the leap test uses the year just chosen rather
                // than the old one.
                int year = minYear + newValue;
                // Only February depends on the year, yet every branch re-sets the day adapter so
                // the same three-way choice stays in one place.
                if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem()+1))){
                    dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 31));
                } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem()+1))){
                    dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 30));
                }else{
                    if ((year % 4 == 0 && year % 100 !=0) ||year % 400 ==0 ) {
                        dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 29));
                    }else{
                        dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 28));
                    }
                }

                updateDate();
            }
        });

        monthWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue + 1 turns the zero-based item into the displayed month number before
                // looking it up.
                if (longMonthList.contains(String.valueOf(newValue + 1))) {
                    dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 31));
                } else if (shortMonthList.contains(String.valueOf(newValue + 1))) {
                    dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 30));
                }else{
                    // The year comes from the year wheel's current item, because only the month
                    // changed here.
                    if (
                            ((yearWheel.getCurrentItem()+minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0) ||
                                    (yearWheel.getCurrentItem()+minYear) % 400 == 0) {
                        dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 29));
                    } else {
                        dayWheel.setViewAdapter(new NumericWheelAdapter(hostActivity, 1, 28));
                    }
                }
                updateDate();
            }
        });

        dayWheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDate();
            }
        });
    }

    public void initViews(View rootView) {
        closeView = (TextView)rootView.findViewById(R.id.close);

        // The diary's own date is shown when it has one; otherwise the calendar keeps the current
        // time.
        String defaultDatetimeStr = getArguments() == null ? null : getArguments().getString("date");
        // Skipped when the view is recreated after updateDate has already stored a date.
        if (calendar==null) {
            // Locale.CHINA affects week settings only; DAY_OF_WEEK values stay the same, with
            // Sunday as 1.
            calendar = Calendar.getInstance(Locale.CHINA);
            if (DateValidator.isValidDate(defaultDatetimeStr, "yyyy-MM-dd")) {
                try {
                    calendar.setTime(dateFormat.parse(defaultDatetimeStr));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Calendar.DATE is the day of the month, which setupWheels expects starting at 1.
        setupWheels(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        // Shows the starting date in the host at once, before any wheel moves.
        updateDate();

        setListeners();
    }

    public void updateDate(){
        String[] weeks = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar temp = Calendar.getInstance(Locale.CHINA);
        // All three fields are set before any get, so Calendar resolves them together; the hour
        // and minute stay at the current time.
        temp.set(Calendar.YEAR, yearWheel.getCurrentItem() + minYear);
        temp.set(Calendar.MONTH, monthWheel.getCurrentItem());
        temp.set(Calendar.DATE, dayWheel.getCurrentItem() + 1);
        String date = (String)DateFormat.format("yyyy-MM-dd", temp);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, and weeks starts with Sunday, so subtracting 1
        // gives the matching name.
        String weekday = weeks[temp.get(Calendar.DAY_OF_WEEK) - 1];

        // Stored so a rebuilt view restores this date rather than the argument date.
        calendar = temp;

        hostActivity.showDate(date, weekday);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflator.inflate(R.layout.fenronix_fragment_diary_date, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends the final wheel date to the host as the panel goes away.
        updateDate();
    }
}
