/* Shell for the Helpshift SDK's web chat (TaskRunner kind 23), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package chat;

import android.webkit.WebView;

public class ChatWebController
{
	public WebView webView;
}
