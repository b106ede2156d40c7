package app.weather.ui2;

import android.view.KeyEvent;
import android.view.View;

public final class KeyHandler implements View.OnKeyListener {
    public final int action;
    public final WeatherRowView owner;
    
    public KeyHandler(WeatherRowView owner, int action) {
        this.action = action;
        this.owner = owner;
    }
    
    /**
     * Action 0 handles DPAD left and any other action handles DPAD right, both only on key down.
     * Returning false lets the view still do its default key handling.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (action) {
            case 0:
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    owner.host.previousPage();
                    owner.post(new com.google.android.gms.internal.consent_sdk.PostedTask(23, this));
                }
                break;
            case 1:
            default:
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    owner.host.nextPage();
                    owner.post(new com.google.android.gms.internal.consent_sdk.PostedTask(24, this));
                }
                break;
        }
        return false;
    }
}
