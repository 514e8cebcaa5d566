/*
 * Turns a month number into BYMONTH text, throwing IllegalArgumentException for zero or values
 * above 12.
 */
package com.draratix.android.sdk.calendar

internal class MonthFormatter : (Short) -> String {

    override fun invoke(month: Short): String {
        if (month == 0.toShort() || month > 12) {
            throw IllegalArgumentException("invalid month of the year: $month")
        }

        return month.toString()
    }

}
