/*
 * Turns a JSON calendar event into extras for an ACTION_INSERT intent and hands it to the device's
 * calendar app. insertEvent calls parseEvent. parseEvent gets a CalendarEvent from
 * parseCalendarEvent and checks the required fields. It converts the start, end and recurrence-end
 * strings to times through parseDate, and builds an RRULE-style recurrence string with the day,
 * year-day, month and weekday formatters. Validation problems surface as IllegalArgumentException.
 * insertEvent turns that, a missing calendar app or any other caught exception into a logged
 * message and a false result.
 */
package com.draratix.android.sdk.calendar

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

import com.draratix.android.sdk.api.data.CalendarEvent
import com.draratix.android.sdk.api.data.CalendarRepeatRuleParser
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.JsonHelper
import com.draratix.android.sdk.utility.Result

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

/**
 * Calendar Event Handler
 */
class CalendarEventHandler {

    /**
     * Main function for calendar event creation
     * @param context: context from where the calendar event will be handed off to android
     * @param calEventString: JSON String representation of calendar event
     * @return a Boolean value representing if the calendar event was successfully created
     */
    fun insertEvent(context: Context, calEventString: String): Boolean {
        // Stays the generic message unless one of the specific catch blocks below replaces it
        // before logging.
        var errorString = "Error creating calendar event."

        try {
            // Throws IllegalArgumentException for unparseable JSON, missing or malformed fields
            // and bad recurrence values, all of which land in the second catch below.
            val calendarMap = parseEvent(calEventString)

            val intent = Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")

            // parseEvent stores Long values (beginTime, endTime), an Int (availability) and
            // Strings (every other key), so the type checks pick the matching putExtra overload.
            // The keys match the CalendarContract extra and column names the insert screen reads.
            for (key in calendarMap.keys) {
                val value = calendarMap[key]
                if (value is Long) {
                    intent.putExtra(key, value.toLong())
                } else if (value is Int) {
                    intent.putExtra(key, value.toInt())
                } else {
                    intent.putExtra(key, value as String)
                }
            }

            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            // True means the insert screen was launched, not that an event was saved.
            return true
        } catch (exception: ActivityNotFoundException) {
            // Thrown by startActivity when no installed app handles the event insert intent.
            errorString = "Calendar app not installed."
        } catch (exception: IllegalArgumentException) {
            // Covers the validation failures raised by parseEvent and the formatters.
            errorString = "Invalid params for calendar event."
        } catch (exception: Exception) {
            // Falls back to the generic error message
        }

        // Log the warning message
        DraraTixLog.d(errorString)
        // Reached after any caught exception; the message is only logged at debug level.
        return false
    }

    /**
     * Parse the JSON string into a calendar event map
     * @param calEventString String representation of the calendar event
     * @return a HashMap representation of the calendar event
     */
    @Throws(IOException::class)
    internal fun parseEvent(calEventString: String) = parseCalendarEvent(calEventString)
        .let { parseResult ->
            val outputCalendarMap = HashMap<String, Any>()

            // A Failure from JSON or recurrence parsing is logged and rethrown as
            // IllegalArgumentException, so insertEvent reports it as invalid params.
            when (parseResult) {
                is Result.Failure -> {
                    DraraTixLog.e("Unable to parse calendar event")
                    throw IllegalArgumentException("Unable to parse calendar event")
                }
                is Result.Success -> {
                    val event = parseResult.value
                    // Description and start are the only mandatory fields. The JSON description
                    // becomes the event title, while the JSON summary later becomes the event
                    // description.
                    if (event.description == null || event.start == null) {
                        throw IllegalArgumentException("missing description or start fields")
                    }
                    outputCalendarMap["title"] = event.description

                    // Start time, saves to "beginTime" in our map
                    val startTimeMillis = if (event.start.length > 0) {
                        // An empty start skips parsing and throws the "is null" error below. A
                        // non-empty start must match one of dateFormats or the event is rejected.
                        val startDate = parseDate(event.start) ?:
                        throw IllegalArgumentException("calendar start time is malformed")
                        startDate.time
                    } else {
                        throw IllegalArgumentException("calendar start is null")
                    }
                    // Stored as epoch milliseconds in a Long, so insertEvent uses the Long
                    // putExtra overload.
                    outputCalendarMap["beginTime"] = startTimeMillis

                    // End time
                    val endTimeMillis = if (!event.end.isNullOrEmpty()) {
                        // End is optional: null or empty leaves endTime out of the map. A
                        // non-empty end that no pattern accepts fails the whole event.
                        val endDate = parseDate(event.end) ?:
                        throw IllegalArgumentException("calendar end time is malformed")
                        endDate.time
                    } else null
                    if (endTimeMillis != null) {
                        outputCalendarMap["endTime"] =  endTimeMillis
                    }

                    // Put location if set
                    event.location?.let {
                        outputCalendarMap["eventLocation"] = it
                    }

                    // Put description if set
                    event.summary?.let {
                        outputCalendarMap["description"] = it
                    }

                    // put availability if set, If it is "transparent" put 1, otherwise put 0
                    event.transparency?.let {
                        // Any transparency other than exactly "transparent", including a different
                        // letter case, gives 0.
                        outputCalendarMap["availability"] = if (it == "transparent") 1 else 0
                    }

                    // Set remaining attributes
                    event.rule?.let {
                        // Built from semicolon-terminated parts. A rule with a null frequency
                        // leaves it empty, and rrule is still stored as an empty string.
                        val rule = StringBuilder()
                        it.frequency?.let { frequency ->
                            // construct the rrule to save to calendar
                            val interval = if (it.interval > 0) it.interval.toInt() else -1
                            // An interval of zero or less maps to -1, which omits INTERVAL. For
                            // example, weekly with interval 2 and days 1 and 3 yields
                            // FREQ=WEEKLY;INTERVAL=2;BYDAY=MO, WE; because joinToString uses its
                            // default comma-and-space separator.
                            when (frequency) {
                                "monthly" -> {
                                    rule.append("FREQ=MONTHLY;")
                                    if (interval != -1) { rule.append("INTERVAL=$interval;") }
                                    val daysInMonth = it.daysInMonth
                                    // An empty day list is rejected. Each listed day goes through
                                    // DayOfMonthFormatter, which throws on 0 or anything outside
                                    // -31 to 31.
                                    if (daysInMonth.isEmpty())
                                        throw IllegalArgumentException("invalid daysInMonth")
                                    if (daysInMonth.isEmpty())
                                        throw IllegalArgumentException("must have at least 1 day of the month")
                                    rule.append("BYMONTHDAY="+daysInMonth.joinToString(transform = DayOfMonthFormatter())+";")
                                }
                                "daily" -> {
                                    // Daily rules take no BY parts; only frequency, interval and
                                    // UNTIL apply.
                                    rule.append("FREQ=DAILY;")
                                    if (interval != -1) { rule.append("INTERVAL=$interval;") }
                                }
                                "yearly" -> {
                                    rule.append("FREQ=YEARLY;")
                                    if (interval != -1) rule.append("INTERVAL=$interval;")
                                    // Add byyearday
                                    val byYearDay = it.daysInYear
                                    // Year days and months are optional for yearly rules. When
                                    // present, each value goes through its formatter, which throws
                                    // on out-of-range values.
                                    if (byYearDay.isNotEmpty()) {
                                        if (byYearDay.isEmpty())
                                            throw IllegalArgumentException("must have at least 1 day of the year")
                                        rule.append("BYYEARDAY="+byYearDay.joinToString(transform = DayOfYearFormatter())+";")
                                    }
                                    // Add bymonth
                                    val byMonth = it.monthsOfYear
                                    if (byMonth.isNotEmpty()) {
                                        if (byMonth.isEmpty())
                                            throw IllegalArgumentException("must have at least 1 month of the year")
                                        rule.append("BYMONTH="+byMonth.joinToString(transform = MonthFormatter())+";")
                                    }
                                }
                                "weekly" -> {
                                    rule.append("FREQ=WEEKLY;")
                                    if (interval != -1) { rule.append("INTERVAL=$interval;") }
                                    val daysInWeek = it.daysInWeek
                                    // Weekly rules need at least one weekday. WeekdayFormatter
                                    // maps 0 to SU through 6 to SA and throws on anything else.
                                    if (daysInWeek.isEmpty())
                                        throw IllegalArgumentException("invalid daysInWeek")
                                    if (daysInWeek.isEmpty())
                                        throw IllegalArgumentException("must have at least 1 day of the week")
                                    rule.append("BYDAY="+daysInWeek.joinToString(transform = WeekdayFormatter())+";")
                                }
                                else -> throw IllegalArgumentException("unsupported frequency: $frequency")
                            }
                            // UNTIL
                            // Construct a string with this: "20210817T141500Z" given a date
                            // Parse and verify using date parser
                            it.until?.let { endTimeStr ->
                                val expirationDate = parseDate(endTimeStr)!!
                                // The parsed until time is rendered in UTC with a trailing Z,
                                // whatever offset it was given in. If formatting fails, the null
                                // result becomes an IllegalArgumentException below.
                                val expirationTimeUTC = try {
                                    @SuppressLint("SimpleDateFormat")
                                    val tempFormatter = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
                                    tempFormatter.timeZone = TimeZone.getTimeZone("UTC")
                                    tempFormatter.format(expirationDate)
                                } catch (exception: Exception) {
                                    DraraTixLog.e(exception.message)
                                    null
                                }
                                if (expirationTimeUTC == null) {
                                    throw IllegalArgumentException("calendar recurrence expiration time is malformed")
                                }
                                rule.append("UNTIL=$expirationTimeUTC;")
                            }
                        }

                        // Stored only when the event has a recurrence rule, with UNTIL appended
                        // last.
                        outputCalendarMap["rrule"] = rule.toString()
                    }
                }
            }

            // The map always holds title and beginTime; every other key appears only when its
            // source field is set.
            outputCalendarMap
        }

    /**
     * Parse a JSON string into a [CalendarEvent]
     * @param calEventString JSON String representation of calendar event
     */
    private fun parseCalendarEvent(calEventString: String): Result<CalendarEvent> {
        // Only JSONException is turned into a Failure here; any other exception from the helper
        // calls propagates to the caller.
        return try {
            val eventJson = JSONObject(calEventString)
            val event = CalendarEvent(
                id = JsonHelper.getString(eventJson, "id"),
                description = JsonHelper.getString(eventJson, "description"),
                location = JsonHelper.getString(eventJson, "location"),
                summary = JsonHelper.getString(eventJson, "summary"),
                start = JsonHelper.getString(eventJson, "start"),
                end = JsonHelper.getString(eventJson, "end"),
                status = JsonHelper.getString(eventJson, "status"),
                transparency = JsonHelper.getString(eventJson, "transparency"),
                rule = if (eventJson.has("recurrence")) {
                    val ruleString = JsonHelper.getString(eventJson, "recurrence")
                    // The recurrence value is read as a string and handed to
                    // CalendarRepeatRuleParser. A parse Failure returns straight out of
                    // parseCalendarEvent with its own message, dropping the half-built event.
                    when(val rule = CalendarRepeatRuleParser.parse(ruleString!!)) {
                        is Result.Failure -> {
                            return Result.Failure("Exception parsing repeat rule.")
                        }
                        is Result.Success -> rule.value
                    }
                } else null
            )

            Result.Success(event)
        } catch (exception: JSONException) {
            Result.Failure("Exception parsing calendar event.", cause = exception)
        }
    }

    /**
     * The order of dateFormats matters, because parseDate takes the first pattern that parses.
     * Longer patterns come before shorter ones that could also read the start of the same string.
     * Patterns without X or Z are read in the formatter's default time zone.
     */
    companion object {
        // Valid date formats
        private val dateFormats = listOf(
            // base format
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mmX",
            "yyyy-MM-dd'T'HH:mmZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            // weird formats, these fail under above format
            "yyyyMMdd'T'HH:mm:ss.SSSX",
            "yyyyMMdd'T'HH:mm:ss.SSSZ",
            "yyyyMMdd'T'HH:mm:ssX",
            "yyyyMMdd'T'HH:mm:ssZ",
            "yyyyMMdd'T'HH:mmX",
            "yyyyMMdd'T'HH:mmZ",
            "yyyyMMdd'T'HH:mm:ss.SSS",
            "yyyyMMdd'T'HH:mm:ss",
            "yyyyMMdd'T'HH:mm",
            // No colons
            "yyyy-MM-dd'T'HHmmss.SSSX",
            "yyyy-MM-dd'T'HHmmss.SSSZ",
            "yyyy-MM-dd'T'HHmmssX",
            "yyyy-MM-dd'T'HHmmssZ",
            "yyyy-MM-dd'T'HHmmX",
            "yyyy-MM-dd'T'HHmmZ",
            "yyyy-MM-dd'T'HHmmss.SSS",
            "yyyy-MM-dd'T'HHmmss",
            "yyyy-MM-dd'T'HHmm",
            // super confused formats
            "yyyyMMdd'T'HHmmss.SSSX",
            "yyyyMMdd'T'HHmmss.SSSZ",
            "yyyyMMdd'T'HHmmssX",
            "yyyyMMdd'T'HHmmssZ",
            "yyyyMMdd'T'HHmmX",
            "yyyyMMdd'T'HHmmZ",
            "yyyyMMdd'T'HHmmss.SSS",
            "yyyyMMdd'T'HHmmss",
            "yyyyMMdd'T'HHmm"
        )

        /**
         * Tries each of [dateFormats] in turn and returns the first successful parse, or null
         */
        private fun parseDate(dateString: String): Date? {
            // A new SimpleDateFormat is built for each attempt, so no formatter instance is shared
            // between calls. A string with seconds and a trailing Z but no milliseconds fails the
            // first two patterns at the missing '.'. The third pattern, yyyy-MM-dd'T'HH:mm:ssX,
            // then accepts it.
            var parsedDate: Date? = null
            var index = 0
            while (index < dateFormats.size) {
                // Check if this format parses date correctly
                val parsed = try {
                    @SuppressLint("SimpleDateFormat")
                    val tempFormatter = SimpleDateFormat(dateFormats[index], Locale.US)
                    tempFormatter.parse(dateString)
                } catch (exception: Exception) {
                    // Every failed pattern is logged at error level, so one string can log many
                    // errors before it matches or gets a null result.
                    DraraTixLog.e(exception.message)
                    null
                }
                // Check if there is a date, good to return
                if (parsed != null) {
                    parsedDate = parsed
                    break
                }
                index += 1
            }
            // Null only when no pattern parsed; the start and end callers turn that into an
            // IllegalArgumentException.
            return parsedDate
        }
    }
}
