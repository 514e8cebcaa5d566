/* Stand-in for a merged value holder of the Helpshift SDK and others (an AAR, not served), as
   app.concurrent.DispatchTask uses it: put stores a setting in the Preferences it holds (kinds 28,
   29), execute runs a task on the Executor it holds (kind 28); kind 4 reads its value. */
package bridge;

import java.util.concurrent.Executor;

import storage.Preferences;

public class Holder
{
	public Object value;

	public Holder(Object value)
	{
		this.value = value;
	}

	public void put(String key, String value)
	{
		((Preferences) this.value).save(key, value);
	}

	public void execute(Runnable task)
	{
		((Executor) value).execute(task);
	}
}
