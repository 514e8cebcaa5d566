package com.draratix.android.sdk.calendar

internal class DayOfYearFormatter : (Short) -> String {

    /**
     * Formats one BYYEARDAY entry; negative days count back from the year's end, e.g. -1 gives
     * "-1".
     */
    override fun invoke(day: Short): String {
        // day can't be 0, and must be between -366 and +366
        if (day == 0.toShort() || day < -366 || day > 366) {
            throw IllegalArgumentException("invalid day of the year: $day")
        }
        return day.toString()
    }

}
