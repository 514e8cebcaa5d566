/* Shell for Play Core's asset packs (TaskRunner kind 20), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package com.google.android.play.core.common;

public class LocalTestingException extends Exception
{
}
