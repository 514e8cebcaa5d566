/* Shell for an Ignite service client (kind 19), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package errors;

public enum ErrorType
{
	ONE_DT_GENERAL_ERROR
}
