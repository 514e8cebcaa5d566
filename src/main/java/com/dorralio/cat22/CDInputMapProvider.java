/*
 * Gives the Play Games input-mapping library a fixed description of the app's controls, in three
 * groups: click, scroll and back. The group titles are looked up through
 * LifeCycleEvents.GetStringFromID. Each action's id is the ordinal of an InputEventIds constant,
 * so reordering that enum changes the ids reported.
 */
package com.dorralio.cat22;

import android.view.KeyEvent;

import com.google.android.libraries.play.games.inputmapping.InputMappingProvider;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;
import com.google.android.libraries.play.games.inputmapping.datamodel.MouseSettings;

import java.util.Arrays;
import java.util.Collections;

public class CDInputMapProvider implements InputMappingProvider {
	private LifeCycleEvents m_activity ;

	public CDInputMapProvider(LifeCycleEvents activity) {
		m_activity = activity;
	}

		@Override
		public InputMap onProvideInputMap() {

			// The titles are fetched again on every call to onProvideInputMap rather than cached.
			String strInputMapClick = m_activity.GetStringFromID("UI_INPUT_MAP_CLICK");
			String strInputMapScroll = m_activity.GetStringFromID("UI_INPUT_MAP_SCROLL");
			String strInputMapSystemBackButton = m_activity.GetStringFromID("UI_INPUT_MAP_SYSTEM_BACK_BUTTON");

			// Action names are empty strings, and only the groups carry titles. Both click actions
			// share the CLICK id: this one is bound to mouse input 10, the next one to the space
			// key.
			final InputAction actionControl =
					InputAction.create(
							"", InputEventIds.CLICK.ordinal(),
							InputControls.create(
									Collections.emptyList(), Collections.singletonList(10)));
			final InputAction actionSpace =
					InputAction.create(
							"", InputEventIds.CLICK.ordinal(),
							InputControls.create(Collections.singletonList(KeyEvent.KEYCODE_SPACE),
									Collections.emptyList()));

			// Scroll up and scroll down share the SCROLL id and differ only in their mouse input,
			// 5 versus 6.
			final InputAction scrollUp =
					InputAction.create(
							"", InputEventIds.SCROLL.ordinal(),
							InputControls.create(Collections.emptyList(),
									Collections.singletonList(5)));
			final InputAction scrollDown =
					InputAction.create(
							"", InputEventIds.SCROLL.ordinal(),
							InputControls.create(Collections.emptyList(),
									Collections.singletonList(6)));

			// Escape is the only control listed for the BACK action, and no mouse input is bound
			// to it.
			final InputAction actionSystemBackButton =
					InputAction.create(
							"", InputEventIds.BACK.ordinal(),
							InputControls.create(Collections.singletonList(KeyEvent.KEYCODE_ESCAPE),
									Collections.emptyList()));

			final InputGroup ClickInputGroup =
					InputGroup.create(
							strInputMapClick, Arrays.asList(actionControl, actionSpace));

			final InputGroup ScrollInputGroup =
					InputGroup.create(
							strInputMapScroll, Arrays.asList(scrollUp, scrollDown));

			final InputGroup SystemBackButtonInputGroup =
					InputGroup.create(strInputMapSystemBackButton,
							Collections.singletonList(actionSystemBackButton));

			// The group order here is the order the library receives; both MouseSettings flags are
			// passed as false.
			return InputMap.create(Arrays.asList(ClickInputGroup, ScrollInputGroup, SystemBackButtonInputGroup),
					MouseSettings.create(false, false));
		}

		/**
		 * Only the ordinals are used, so CLICK is 0, SCROLL is 1 and BACK is 2.
		 */
		@SuppressWarnings("ImmutableEnumChecker")
		public enum InputEventIds {
			CLICK,
			SCROLL,
			BACK
		}
	}
