/*
 * Converts between epoch milliseconds, java.util.Date and the RDate, RTime and RDateTime value
 * types. It uses the deprecated Date constructors and field accessors, which build and read fields
 * in the JVM's default time zone. Years are shifted by 1900 and months by one, to match Date's
 * offset year and zero-based month fields.
 */
package com.zennenor.android.redx.util;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;

import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    private static final String TAG = DateUtil.class.getSimpleName();

    public static RDateTime fromMillis(long millis) {
        return fromMillis(millis, false);
    }

    /**
     * @param keepTimeZone
     *      : (UTC 기준에서 계산된 keepTimeZone=false인 DateTime값을 keepTimeZone=true인 DateTime값으로 변환하고 싶을 때, true로 주어야 한다.)
     */
    public static RDateTime fromMillis(long millis, boolean keepTimeZone) {
        Date d = new Date(millis);
        if (keepTimeZone) {
            TimeZone tz = TimeZone.getDefault();
            // Subtracting the zone offset at that instant makes the default-zone fields read below
            // show the UTC wall-clock values; for example, in UTC+9 a local 09:00 becomes fields
            // of 00:00.
            d = new Date(d.getTime()-tz.getOffset(d.getTime()));
        }

        RDateTime dateTime = new RDateTime();
        dateTime.setDate(toRDate(d));
        dateTime.setTime(toTime(d));
        return dateTime;
    }

    private static RTime toTime(Date d) {
        return new RTime(d.getHours()
                , d.getMinutes()
                , d.getSeconds());
    }

    public static Date toDate(RDate rdate) {
        // The time of day is fixed at local midnight.
        Date date = new Date(rdate.getYear() - 1900,
                rdate.getMonth() - 1,
                rdate.getDay(),
                0,
                0,
                0
        );
        return date;
    }

    public static Date toDate(RDateTime rDateTime) {
        Date date = new Date(rDateTime.getDate().getYear() - 1900,
                rDateTime.getDate().getMonth() - 1,
                rDateTime.getDate().getDay(),
                rDateTime.getTime().getHour(),
                rDateTime.getTime().getMinute(),
                rDateTime.getTime().getSecond()
        );
        return date;
    }

    private static RDate toRDate(Date d) {
        return new RDate(d.getYear() + 1900,
                d.getMonth() + 1,
                d.getDate()
        );
    }
}
