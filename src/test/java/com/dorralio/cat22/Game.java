package com.dorralio.cat22;

import android.app.Activity;

import com.dorralio.cat22.host.HostLauncher;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test rule: presents the device as the host launcher does, lets each test start the game's
 * activity afresh (the activity kills the process on a second onCreate), and records what reaches
 * the engine stand-in (its "engine <- ..." lines).
 */
public class Game extends ExternalResource
{
	private final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
	private PrintStream original;

	@Override
	protected void before()
	{
		HostLauncher.presentDevice(false);
		ReflectionHelpers.setStaticField(LifeCycleEvents.class, "OnCreateDummyObject", null);
		original = System.out;
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				recorded.write(b);
				original.write(b);
			}
		}, true));
	}

	@Override
	protected void after()
	{
		System.setOut(original);
	}

	private HostLauncher host;

	public <T extends Activity> T start(Class<T> activityClass, String... extras)
	{
		ActivityController<T> controller = HostLauncher.start(activityClass, extras);
		host = HostLauncher.on(controller);
		return controller.get();
	}

	/** Performs lines of the host launcher's syntax (call, new, host, wait) on the started screen. */
	public void run(String... lines) throws Exception
	{
		for (String line : lines)
		{
			host.perform(line);
			HostLauncher.settle();
		}
	}

	/** The engine calls seen so far, without the "engine <- " prefix; settles the loopers first. */
	public List<String> calls()
	{
		return lines("engine <- ");
	}

	/** The lines printed so far that begin with this prefix (e.g. a stand-in's "mixpanel <- "), without it. */
	public List<String> lines(String prefix)
	{
		HostLauncher.settle();
		List<String> calls = new ArrayList<>();
		for (String line : recorded.toString().split("\n"))
			if (line.startsWith(prefix))
				calls.add(line.substring(prefix.length()));
		return calls;
	}

	/** All that was printed so far: an engine call may span lines (HTTP headers do); settles the loopers first. */
	public String output()
	{
		HostLauncher.settle();
		return recorded.toString();
	}

	public void clear()
	{
		HostLauncher.settle();
		recorded.reset();
	}
}
