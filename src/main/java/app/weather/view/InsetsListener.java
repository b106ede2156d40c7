package app.weather.view;

import android.view.View;
import android.view.WindowInsets;

import com.drabevik.swan.WidgetConfigActivity;

import app.weather.card.ScreenLayout;
import app.weather.ui.WidgetConfigView;

/**
 * Lays a view out again when the window insets change, by kind: 0 the add-location bar
 * (SearchBarView), 3 the widget configuration (WidgetConfigView), 4 a page (ScreenLayout). Each
 * callback is told not to register the listener again. The insets are returned unchanged.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
	public final View view;
	public final int kind;

	public InsetsListener(View view, int kind) {
		this.view = view;
		this.kind = kind;
	}

	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		// The kind decides the cast: 0 must be a SearchBarView, 3 a WidgetConfigView, and any
		// other kind a ScreenLayout, or the cast throws.
		switch (kind) {
			case 0: {
				SearchBarView bar = (SearchBarView) view;
				// Before the bar has a container there is nothing to lay out, so the insets pass
				// through untouched.
				if (bar.container != null) {
					bar.container.setLayoutParams(bar.createLayoutParams(bar.helper, false));
				}
				break;
			}
			case 3: {
				WidgetConfigView config = (WidgetConfigView) view;
				config.applyPadding(((WidgetConfigActivity) config.getContext()).centerContent, false);
				break;
			}
			default:
				((ScreenLayout) view).applyWindowInsets(false);
				break;
		}
		return insets;
	}
}
