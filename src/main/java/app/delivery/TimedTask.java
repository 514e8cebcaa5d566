package app.delivery;

import tasks.ExtractionTask;

/**
 * Extraction task carrying two int values and a time value.
 */
public final class TimedTask extends ExtractionTask {
    public final int firstIndex;
    public final int count;
    public final long timeUs;

    public TimedTask(int sessionId, String timeline_id, int firstIndex, int count, long timeUs) {
        super(sessionId, timeline_id);
        this.firstIndex = firstIndex;
        this.count = count;
        this.timeUs = timeUs;
    }
}
