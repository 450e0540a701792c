/*
 * Wraps CustomDatePicker. The constructor turns the bounds into milliseconds and the picked
 * timestamp back into text for the handler. The setters pass mode, looping and title straight to
 * the picker, which starts date-only until setMode(YMDHM).
 */
package com.ixdaza.smartvillage.widget.timeselector;

import android.content.Context;

import com.ixdaza.smartvillage.datepicker.CustomDatePicker;
import com.ixdaza.smartvillage.datepicker.DateFormatUtils;

/**
 * Date (YMD) or date-and-time (YMDHM) picker between two "yyyy-MM-dd HH:mm" times; the choice
 * comes back as "yyyy-MM-dd HH:mm". The wheels are those of CustomDatePicker.
 */
public class TimeSelector {
    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {YMD, YMDHM}

    private final CustomDatePicker picker;

    public TimeSelector(Context context, final ResultHandler resultHandler, String startDate, String endDate) {
        picker = new CustomDatePicker(context,
                timestamp -> resultHandler.handle(DateFormatUtils.INSTANCE.long2Str(timestamp, true)),
                toMillis(startDate), toMillis(endDate));
        picker.setCanShowPreciseTime(false);
    }

    private static long toMillis(String time) {
        try {
            return DateFormatUtils.INSTANCE.str2Long(time, true);
        } catch (Exception e) {
            // When parsing with the true flag throws, the text is parsed once more with false; if
            // that also throws, the exception leaves the constructor.
            return DateFormatUtils.INSTANCE.str2Long(time, false);
        }
    }

    public void setMode(MODE mode) {
        picker.setCanShowPreciseTime(mode == MODE.YMDHM);
    }

    public void setIsLoop(boolean loop) {
        picker.setScrollLoop(loop);
    }

    public void setTitle(String title) {
        picker.setTitle(title);
    }

    public void show(String time) {
        picker.show(time);
    }
}
