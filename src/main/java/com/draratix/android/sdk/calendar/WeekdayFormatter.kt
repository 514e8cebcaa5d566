/*
 * Maps weekday numbers 0 to 6, starting with Sunday, to BYDAY codes; other numbers throw
 * IllegalArgumentException.
 */
package com.draratix.android.sdk.calendar

internal class WeekdayFormatter : (Short) -> String {

    override fun invoke(day: Short) = when (day.toInt()) {
        0 -> "SU"
        1 -> "MO"
        2 -> "TU"
        3 -> "WE"
        4 -> "TH"
        5 -> "FR"
        6 -> "SA"
        else -> throw IllegalArgumentException("invalid day of the week: $day")
    }

}
