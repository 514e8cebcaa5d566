/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the step that turns a warm-up
   handle into a token provider (kind 1). */
package unnamed;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class l64 implements SuccessContinuation<Object, wc3>
{
	private final u84 manager;
	private final zc4 request;

	public l64(int kind, u84 manager, zc4 request)
	{
		this.manager = manager;
		this.request = request;
	}

	@Override
	public Task<wc3> then(Object warmUpHandle)
	{
		return Tasks.forResult(new p94(manager.b, request.a, (Long) warmUpHandle));
	}
}
