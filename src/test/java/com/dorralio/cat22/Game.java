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

	public <T extends Activity> T start(Class<T> activityClass)
	{
		ActivityController<T> controller = HostLauncher.start(activityClass);
		return controller.get();
	}

	/** The engine calls seen so far, without the "engine <- " prefix; settles the loopers first. */
	public List<String> calls()
	{
		HostLauncher.settle();
		List<String> calls = new ArrayList<>();
		for (String line : recorded.toString().split("\n"))
			if (line.startsWith("engine <- "))
				calls.add(line.substring("engine <- ".length()));
		return calls;
	}

	public void clear()
	{
		HostLauncher.settle();
		recorded.reset();
	}
}
