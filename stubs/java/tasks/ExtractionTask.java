/* Stand-in for Play Core's asset-pack extraction task (an AAR, not served): the superclass of app.delivery.TimedTask. */
package tasks;

public class ExtractionTask
{
	public ExtractionTask(int sessionId, String packName)
	{
	}
}
