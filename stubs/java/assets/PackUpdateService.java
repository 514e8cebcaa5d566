/* Shell for Play Core's asset packs (TaskRunner kind 19), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package assets;

import android.os.Handler;

import java.util.function.Supplier;

public class PackUpdateService
{
	public PackStorage storage;
	public Handler handler;
	public Supplier<Object> extractorProvider;
}
