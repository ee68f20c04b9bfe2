/*
 * Hands out a SimpleDateFormat for a pattern string. A blank pattern yields null. A pattern found
 * in dateFormatContainer is returned after its zone is realigned with the default. Any other
 * pattern gets a new format built with the default locale, a Gregorian calendar and the default
 * time zone.
 */
package com.ixdevia.dsbluetooth.utils

import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object BLEDateUtil {

    /**
     * Keyed by pattern string; shareDateFormat reads it only while holding this map's lock.
     */
    val dateFormatContainer: MutableMap<String, SimpleDateFormat> = LinkedHashMap<String, SimpleDateFormat>()

    /**
     * 创建一个新的SimpleDateFormat对象
     */
    private fun createNewDateFormat(formatString: String, locale: Locale):SimpleDateFormat {
        val simpleDateFormat = SimpleDateFormat(formatString, locale)
        simpleDateFormat.calendar = GregorianCalendar.getInstance()
        simpleDateFormat.timeZone = TimeZone.getDefault()
        return simpleDateFormat
    }


    /**
     * 取得DateFormat
     */
    fun shareDateFormat(format: String): SimpleDateFormat? {
        if (format.isBlank()) {
            return null
        }

        synchronized(dateFormatContainer){
            val simpleDateFormatCandidate = dateFormatContainer[format]
            if (simpleDateFormatCandidate != null) {

                //默认时区变化时更新该格式的时区
                if (simpleDateFormatCandidate.timeZone.rawOffset
                        != TimeZone.getDefault().rawOffset) {
                    simpleDateFormatCandidate.timeZone = TimeZone.getDefault()
                }
                return simpleDateFormatCandidate;
            } else {
                // The default locale is read on each call.
                return createNewDateFormat(format, Locale.getDefault())
            }
        }
    }



}
