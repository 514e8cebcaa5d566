/* Shell for Play Core's asset packs (TaskRunner kind 20), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package assets;

import com.google.android.play.core.common.LocalTestingException;

import java.util.concurrent.atomic.AtomicInteger;

public class LocalPackService
{
	public static final AtomicInteger sessionCounter = new AtomicInteger();

	public PackState readState(int session, String pack) throws LocalTestingException
	{
		return null;
	}

	public void notifyStatus(int session, int status, String pack) throws LocalTestingException
	{
	}
}
