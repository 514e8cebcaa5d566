/* Shell for kotlinx.coroutines' debug log, an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package scheduling;

public enum LogMessage
{
}
