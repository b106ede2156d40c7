package app.consent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.weather.card.MenuView;
import app.weather.card.Screens;

import com.drabevik.swan.WeatherActivity2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings' privacy-options row over the stand-in consent SDK. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyOptionsTest {
    @After
    public void clearSetting() {
        // A JVM-wide property: cleared so later tests see the default consent state.
        System.clearProperty("weather.consent");
    }

    @Test
    public void withConsentRequiredTheRowOpensTheForm() {
        System.setProperty("weather.consent", "required");
        WeatherActivity2 activity = Screens.start();
        // Consent is asked at the start; the app learns the state once the form is dismissed.
        Dialog startForm = ShadowDialog.getLatestDialog();
        assertNotNull(startForm);
        // The consent state is only read once this form closes, so privacyOptionsRequired is
        // checked after the dismiss.
        startForm.dismiss();
        Screens.idle(100);
        assertTrue(activity.privacyOptionsRequired);

        MenuView menu = activity.pagerLayout.showMenu(false);
        ConsentPage settings = new ConsentPage(menu);
        menu.addView(settings);
        Screens.idle(500);
        // A row index above 0 means the privacy-options row was added to the settings list.
        assertTrue("privacy-options row", settings.gdprIndex > 0);
        // The header names the row; the line under it says what it does.
        settings.onPositionChanged(settings.gdprIndex);
        assertEquals("GDPR", settings.titleView.getText().toString());
        assertEquals("Change consent", settings.subtitleView.getText().toString());

        // Selecting the row by position and applying it acts as a tap on the row.
        settings.position = settings.gdprIndex;
        settings.applySetting();
        Screens.idle(100);
        Dialog form = ShadowDialog.getLatestDialog();
        // A new dialog must open; getting back the start form would mean the row did nothing.
        assertNotSame(startForm, form);
        assertTrue(form.isShowing());
    }
}
