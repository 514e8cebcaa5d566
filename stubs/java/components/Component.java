/* Shell for a component runtime (kind 1), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package components;

public class Component
{
}
