/*
 * Packs several unrelated helpers into one class, chosen by the constructor used. The untyped data
 * field and the count field are reread per use: a growable char buffer, map entries turned into an
 * immutable map, a growable long list, a scratch buffer for variable-length integers, alert dialog
 * settings, a reference counter, a session store lookup, and a cached codec list. Each method
 * casts data to the type it expects, so it must only be called on an instance built for that use.
 * Otherwise the cast throws ClassCastException.
 */
package app.codec

import app.collect.ArrayGrowth
import app.collect.MapEntry
import app.collect.RegularMap
import app.collect.SingletonMap
import app.collect.ZipUtils
import app.mediacodec.Supplier
import app.extractor.ByteSource
import app.processing.Processor
import app.concurrent.DispatchTask
import app.delivery.Resettable
import app.delivery.SessionFiles
import app.delivery.SessionStateException
import app.delivery.SessionStore
import app.util.ParsableByteArray
import app.text.Messages
import app.dialog.AlertDialog
import app.dialog.AlertParams
import app.dialog.CheckedListAdapter
import app.dialog.DialogController
import app.dialog.ItemClickListener

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertController.RecycleListView

import java.io.IOException
import java.util.Arrays
import java.util.Objects

internal class ObjectHolder : Supplier, Resettable {

    /**
     * After construction only toString reads this field; every other method relies on the runtime
     * type of data instead.
     */
    private val kind: Int // 0 = char buffer, 2 = map entries, 3 = byte buffer, 7 = dialog params, 8 = processors, 9 = long array
    private var data: Any? = null
    /**
     * Its meaning depends on the use: element count for buffers and lists, reference count for
     * acquire and release, session id for deleteSession, theme id for dialogs, and the
     * MediaCodecList kind for codec lookups.
     */
    private var count = 0

    constructor(initialCount: Int, processor: Processor?) {
        kind = 8
        count = initialCount
        data = arrayOf(processor)
    }

    constructor(first: Processor?, second: Processor?) {
        kind = 8
        count = 62
        data = arrayOf(first, second)
    }

    constructor(items: Array<Any>, size: Int, kind: Int) {
        this.kind = kind
        count = size
        data = items
    }

    constructor(context: Context?) {
        kind = 7
        // The resolved theme id is kept in count, and createAlertDialog later passes it to the
        // AlertDialog constructor.
        val themeResId: Int = AlertDialog.resolveTheme(context, 0)
        data = AlertParams(
            ContextThemeWrapper(
                context,
                AlertDialog.resolveTheme(
                    context,
                    themeResId
                )
            )
        )
        count = themeResId
    }

    constructor(primary: Boolean, secondary: Boolean) {
        kind = 5
        // count later becomes the MediaCodecList argument: 1 (all codecs) if either flag is set,
        // otherwise 0 (regular codecs); data stays null until the first codec query.
        count = if (primary || secondary) 1 else 0
    }

    constructor(initialCount: Int, kind: Int, data: Any?) {
        this.kind = kind
        this.data = data
        count = initialCount
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> {
                // Starts with four slots; put grows the array through ArrayGrowth when it fills.
                data = arrayOfNulls<Map.Entry<*, *>?>(4)
                count = 0
            }

            6 -> count = 0
            3 -> data = ParsableByteArray(8)
            // Starts with 32 slots; add doubles the array whenever it is full.
            9 -> data = LongArray(32)
        }
    }

    /**
     * Here data is the SessionStore and count is the session id. Only states 4, 5 and 6 are
     * accepted, and any other state throws before a file is touched. The session file is removed
     * in all three states, but the journal only in states 5 and 6. The method always returns null
     * on success.
     */
    override fun deleteSession(): Any? {
        val store = data as SessionStore
        val id: Int = count
        val record = store.recordAt(id)
        val snapshot = record.info

        val state = snapshot.state

        // Only support safely deleting sessions in terminal states:
        if (state != 5 && state != 6 && state != 4) {
            throw SessionStateException(
                String.format(
                    "Could not safely delete session %d because it is not in a terminal state.",
                    id
                ), id
            )
        }

        run {
            val sessionFiles: SessionFiles = store.files
            val group = record.group
            val token = snapshot.token
            val sessionId = snapshot.id

            // Delete the session file if present.
            val sessionFile = sessionFiles.sessionFile(group, token, sessionId)
            if (sessionFile.exists()) {
                SessionFiles.delete(sessionFile)
            }

            // Delete the journal file if present, only for states 5 and 6.
            if ((snapshot.state == 5 || snapshot.state == 6)) {
                val journal = sessionFiles.journalFile(group, token, sessionId)
                if (journal.exists()) {
                    SessionFiles.delete(journal)
                }
            }

            return null
        }

    }

    /**
     * Grows by doubling when full, so 32 slots become 64 on the 33rd add, and then writes at count
     * and advances it.
     */
    fun add(value: Long) {
        val size: Int = count
        if (size == (data as LongArray).size) {
            data = Arrays.copyOf((data as LongArray), size shl 1)
        }
        (data as LongArray)[count++] = value
    }

    override fun supportsFeature(
        feature: String?,
        mimeType: String?,
        codecCapabilities: MediaCodecInfo.CodecCapabilities
    ): Boolean {
        return codecCapabilities.isFeatureSupported(feature)
    }

    override fun requiresFeature(feature: String?, codecCapabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return codecCapabilities.isFeatureRequired(feature)
    }

    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * Picks the map type by entry count: 0 gives RegularMap.EMPTY, 1 gives a SingletonMap of that
     * entry, and more go to RegularMap.fromEntries with size, because the array may be longer than
     * the entries written.
     */
    fun build(): ZipUtils {
        val size: Int = count
        return if (size != 0) {
            if (size != 1) {
                RegularMap.fromEntries(
                    size,
                    data as Array<Map.Entry<Any, Any>>?
                )
            } else {
                val entry = (data as Array<Map.Entry<Any, Any>?>)[0]
                Objects.requireNonNull(entry)
                val key: Any? = entry!!.key
                val value: Any? = entry.value
                SingletonMap(key, value)
            }
        } else {
            RegularMap.EMPTY
        }
    }

    /**
     * Grows when the array length is at most size + extra, so there is always at least one spare
     * slot. The new length is the larger of double the size and the required length. For example,
     * size 10, extra 30 and length 16 give required 40 and doubled 20, so 40 is used.
     */
    fun ensureCapacity(size: Int, extra: Int) {
        val required: Int = size + extra
        if ((data as CharArray).size <= required) {
            var grown: Int = size shl 1
            grown = if (required < grown) grown else required
            data = Arrays.copyOf(data as CharArray, grown)
        }
    }

    /**
     * acquire and release both lock this instance, so count changes from different threads do not
     * interleave.
     */
    @Synchronized
    fun acquire() {
        count++
    }

    /**
     * Checks the index against the logical count, not the array length, so slots beyond count are
     * never read.
     */
    fun getLong(index: Int): Long {
        if (index < 0 || index >= count) {
            throw IndexOutOfBoundsException(
                Messages.builder(index, "Invalid index ", ", size is ").append(count).toString()
            )
        }
        return (data as LongArray)[index]
    }

    /**
     * When count falls to zero or below and data holds a DispatchTask, the task runs. Each further
     * release at or below zero runs it again.
     */
    @Synchronized
    fun release() {
        count--
        if (count <= 0 && (data as DispatchTask?) != null) {
            (data as DispatchTask).run()
        }
    }

    /**
     * Appends without checking for duplicate keys; build passes every written entry on as is.
     */
    fun put(key: Any?, value: Any?) {
        val required: Int = count + 1
        val entries = data as Array<Map.Entry<Any?, Any?>?>
        if (required > entries.size) {
            data =
                Arrays.copyOf(entries, ArrayGrowth.newCapacity(entries.size, required))
        }
        val entry: Map.Entry<Any?, Any?> = MapEntry(key, value)
        (data as Array<Map.Entry<Any?, Any?>?>)[count++] = entry
    }

    /**
     * The number of leading zero bits in the first byte gives how many more bytes follow, and the
     * first set bit is cleared as a marker. For example, 0x41 followed by 0x02 gives one extra
     * byte and a value of 0x102, which is 258. A zero first byte returns Long.MIN_VALUE and leaves
     * count alone. Otherwise count grows by the bytes consumed. At most seven extra bytes follow,
     * which fits the 8-byte scratch buffer.
     */
    @Throws(IOException::class)
    fun readVarLong(input: ByteSource): Long {
        val scratch =
            data as ParsableByteArray
        var result: Long = Long.MIN_VALUE
        input.readFully(
            scratch.data,
            0,
            1,
            false
        )
        val first: Int = scratch.data[0].toInt() and 255
        if (first != 0) {
            var mask = 128
            var extraBytes = 0
            while (first and mask == 0) {
                mask = mask shr 1
                extraBytes++
            }
            var value = (first and mask.inv()).toLong()
            input.readFully(
                scratch.data,
                1,
                extraBytes,
                false
            )
            var index = 0
            while (index < extraBytes) {
                value =
                    value shl 8 or (scratch.data[1 + index].toLong() and 255)
                index++
            }
            count += extraBytes + 1
            result = value
        }
        return result
    }

    /**
     * Builds the dialog from the stored params using count as the theme id. A custom view takes
     * the place of the title and icon. A list is set up only when an adapter is present, with
     * single-choice mode and a click listener applied from the params. The dialog is always
     * cancelable, including by touching outside, and its cancel and dismiss listeners are cleared.
     */
    fun createAlertDialog(): AlertDialog {
        val params: AlertParams = data as AlertParams
        val dialog: AlertDialog = AlertDialog(
            params.context, count

        )
        val controller: DialogController = dialog.controller

        if (params.customView != null) {
            controller.customView = params.customView
        } else {
            if (params.title != null) {

                controller.title = (params.title)
                if (controller.titleView != null) controller.titleView.text = params.title
            }
            if (params.icon != null) {
                controller.icon = (params.icon)
                if (controller.iconView != null) {
                    controller.iconView.visibility = View.VISIBLE
                    controller.iconView.setImageDrawable(params.icon)
                }
            }
        }
        if (params.adapter != null) {
            val recycleListView: RecycleListView =
                params.inflater
                    .inflate(controller.listLayout, null) as RecycleListView
            val layout: Int
            layout = if (params.isSingleChoice) {
                controller.singleChoiceItemLayout
            } else {
                controller.multiChoiceItemLayout
            }

            controller.adapter =
                if (params.adapter == null) CheckedListAdapter(
                    params.context,
                    layout,
                    android.R.id.text1,
                    null
                ) else params.adapter as ListAdapter
            controller.checkedItem = params.checkedItem
            if (params.onItemClickListener != null) {
                recycleListView.setOnItemClickListener(ItemClickListener(params, controller))
            }
            if (params.isSingleChoice) {
                recycleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE)
            }
            controller.listView = recycleListView
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        if (params.onKeyListener != null) {
            dialog.setOnKeyListener(params.onKeyListener)
        }
        return dialog
    }

    /**
     * The array goes back to the shared pool, under the pool's lock, only if the pool total stays
     * below maxSize; otherwise it is dropped. data and count are left unchanged.
     */
    fun recycle() {
        val array: CharArray = data as CharArray
        synchronized(CharArrayPool) {
            val size = CharArrayPool.currentSize
            if (array.size + size < CharArrayPool.maxSize) {
                CharArrayPool.currentSize = size + array.size
                CharArrayPool.pool.addLast(array)
            }
        }
    }

    /**
     * An empty string returns early. Otherwise capacity is ensured and the characters are copied
     * in starting at count, before count advances.
     */
    fun append(text: String) {
        val length: Int = text.length

        if (length == 0) {
            return
        }
        // Ensure there's enough space for the string to be added
        ensureCapacity(count, length)
        text.toCharArray(
            data as CharArray,
            count,
            0,
            text.length
        )
        count += length
    }

    /**
     * The codec list is loaded on first use and cached in data, so later calls reuse the same
     * array.
     */
    override fun getCodecCount(): Int {
        if (data == null) {
            data = MediaCodecList(count).codecInfos
        }
        return (data as Array<MediaCodecInfo>).size
    }

    override fun getCodecInfoAt(index: Int): MediaCodecInfo {
        if (data == null) {
            data = MediaCodecList(count).codecInfos
        }
        return (data as Array<MediaCodecInfo>)[index]
    }

    /**
     * Only the char buffer renders its content, meaning the characters 0 up to count; every other
     * use falls back to the default object string.
     */
    override fun toString(): String {
        when (kind) {
            0 -> return String(data as CharArray, 0, count)

            else -> return super.toString()
        }
    }
}
