package com.draratix.android.sdk.calendar

/**
 * Formats one BYMONTHDAY entry; used as a joinToString transform, so one invalid day aborts the
 * whole recurrence rule.
 */
internal class DayOfMonthFormatter : (Short) -> String {

    override fun invoke(day: Short): String {
        // day can't be 0, and must be between -31 and +31
        val isDayValid = day != 0.toShort() && day >= -31 && day <= 31
        if (!isDayValid) {
            throw IllegalArgumentException("invalid day of the month: $day")
        }

        // Negative days count back from the month's end and are written as is, e.g. -1 gives "-1".
        return day.toString()
    }
}
