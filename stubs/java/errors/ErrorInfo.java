/* Shell for an error's details, an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package errors;

public class ErrorInfo
{
	public Object errorCode;
}
