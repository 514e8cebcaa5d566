/*
 * A Drawable that paints no content of its own and instead draws the background drawables held by
 * the given ActionBarContainer. draw and getOutline read the container's fields on every call, so
 * they follow later changes to them. When h is set only g is used; otherwise e_4 is used, with f
 * drawn over it when i is set.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public final class ActionBarBackground extends Drawable
{
	public final ActionBarContainer container;

	public ActionBarBackground(ActionBarContainer container)
	{
		this.container = container;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		ActionBarContainer bar = container;
		if (bar.h)
		{
			Drawable d = bar.g;
			if (d != null)
			{
				d.draw(canvas);
			}
			return;
		}
		Drawable d2 = bar.e_4;
		if (d2 != null)
		{
			d2.draw(canvas);
		}
		Drawable d3 = bar.f;
		// f is drawn after e_4, so it lands on top of it, and only while i is set.
		if (d3 != null && bar.i)
		{
			d3.draw(canvas);
		}
	}

	@Override
	public final int getOpacity()
	{
		// What gets drawn depends on whichever container drawables are current, so opacity is
		// reported as unknown.
		return PixelFormat.UNKNOWN;
	}

	@Override
	public final void getOutline(Outline outline)
	{
		ActionBarContainer bar = container;
		if (bar.h)
		{
			if (bar.g != null)
			{
				bar.g.getOutline(outline);
			}
			return;
		}
		// Outside the h case the outline comes from e_4 alone; f plays no part in it.
		Drawable d = bar.e_4;
		if (d != null)
		{
			d.getOutline(outline);
		}
	}

	/**
	 * Alpha and color filter are ignored, and the container's drawables keep their own settings.
	 */
	@Override
	public final void setAlpha(int alpha)
	{
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter)
	{
	}
}
