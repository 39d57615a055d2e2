/* Stand-in for the host platform: a date in the host's plain form, yyyy-MM-dd. */
package kd.ebg.egf.common.utils;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.datetime.DateUtil;

public class LocalDateUtil {

    public static String formatDate(LocalDate date) {
        return DateUtil.formatDate(date, "yyyy-MM-dd");
    }
}
