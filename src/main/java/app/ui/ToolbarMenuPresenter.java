/*
 * Expands and collapses a menu item's action view inside a Toolbar. f expands it: it moves the
 * item's action view into the toolbar, and parks each child whose layout params have a b other
 * than 2, except toolbar.b, in toolbar.F. e undoes this and restores the parked children. d
 * collapses the remembered item when there is no menu or the current menu no longer holds it. i
 * collapses it against the previous menu when a new menu is attached.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import app.ui.a1;

public final class ToolbarMenuPresenter implements j.x_2
{
	public final Toolbar toolbar;
	public j.l_2 menu;
	public j.n menuItem;

    public ToolbarMenuPresenter(Toolbar toolbar)
    {
        this.toolbar = toolbar;
    }

	@Override
	public final void b(j.l_2 menu, boolean allMenusAreClosing)
	{
	}

	@Override
	public final boolean c(j.D_2 subMenu)
	{
		return false;
	}

	@Override
	public final void d()
	{
		j.n menuItem = this.menuItem;
		if (menuItem == null) return;
		j.l_2 menu = this.menu;
		if (menu != null)
		{
			// The item still counts as present only if getItem returns the very same instance; in
			// that case it stays expanded.
			var numItems = menu.f.size();
			for(int i = 0;i < numItems;++i)
			{
				if (this.menu.getItem(i) == menuItem)
				{
					return;
				}
			}
		}
		e(this.menuItem);
	}

	@Override
	public final boolean e(j.n item)
	{
		Toolbar toolbar = this.toolbar;
		View view = toolbar.j;
		if (view instanceof i.c_2)
		{
			((j.p_2)(i.c_2) view).b.onActionViewCollapsed();
		}
		toolbar.removeView(toolbar.j);
		toolbar.removeView(toolbar.i);
		toolbar.j = null;

		// re-add the views that were removed when the action view expanded
		ArrayList arrayList = toolbar.F;
		// f parked children from the last one down, so walking F backwards re-adds them in their
		// original order.
		for (int i = arrayList.size() - 1; i >= 0; i -= 1)
		{
			View view2 = (View) arrayList.get(i);
			toolbar.addView(view2);
		}
		arrayList.clear();
		// Clears the field, not the parameter, so d does nothing until f records a new item.
		menuItem = null;
		toolbar.requestLayout();
		item.C_3 = false;
		item.n.p(false);
		toolbar.v();
		return true;
	}

	@Override
	public final boolean f(j.n item)
	{
		Toolbar toolbar = this.toolbar;
		toolbar.c();
		ViewParent parent = toolbar.i.getParent();
		// toolbar.i is first detached from any other parent, since addView throws
		// IllegalStateException for a view that already has one.
		if(parent != toolbar)
		{
			if(parent instanceof ViewGroup)
			{
				((ViewGroup)parent).removeView(toolbar.i);
			}

			toolbar.addView(toolbar.i);
		}
		View view = (toolbar.j = item.getActionView());
		menuItem = item;

		parent = view.getParent();
		if(parent != toolbar)
		{
			if(parent instanceof ViewGroup)
			{
				((ViewGroup)parent).removeView(toolbar.j);
			}

			a1 layoutParams = Toolbar.h();
			// Keeps the vertical gravity bits of toolbar.o. b = 2 marks the view so the hide loop
			// below keeps it.
			layoutParams.a = (toolbar.o & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.START;
			layoutParams.b = 2;
			toolbar.j.setLayoutParams(layoutParams);
			toolbar.addView(toolbar.j);
		}
		// Walks from the end so that removeViewAt does not shift the indexes still to be visited.
		int index = toolbar.getChildCount() - 1;
		while (index >= 0)
		{
			View view2 = toolbar.getChildAt(index);
			if (((a1) view2.getLayoutParams()).b != 2 && view2 != toolbar.b)
			{
				toolbar.removeViewAt(index);
				toolbar.F.add(view2);
			}
			index--;
		}
		toolbar.requestLayout();
		item.C_3 = true;
		item.n.p(false);
		view = toolbar.j;
		if (view instanceof i.c_2)
		{
			((j.p_2)(i.c_2)view).b.onActionViewExpanded();
		}
		toolbar.v();
		return true;
	}

	@Override
	public final boolean g()
	{
		return false;
	}

	@Override
	public final void i(Context context, j.l_2 menu)
	{
		j.n expandedItem;
		j.l_2 previousMenu = this.menu;
		if (previousMenu != null && (expandedItem = this.menuItem) != null)
		{
			previousMenu.d(expandedItem);
		}
		this.menu = menu;
	}
}
