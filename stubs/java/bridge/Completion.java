/* Shell for a completion latch (kind 7), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package bridge;

public interface Completion
{
	void complete();
}
