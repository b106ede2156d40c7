package app.weather.ui2;

import android.view.KeyEvent;
import android.view.View;

public final class KeyHandler implements View.OnKeyListener {
    public final int t;
    public final WeatherRowView owner;
    
    public KeyHandler(WeatherRowView owner, int action) {
        t = action;
        this.owner = owner;
    }
    
    /**
     * Action 0 handles DPAD left (21) and any other action handles DPAD right (22), both only on
     * key down (0). Returning false lets the view still do its default key handling.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        final WeatherRowView self = owner;
        
        switch (t) {
            case 0:
                if (event.getAction() == 0 && keyCode == 21) {
                    self.host.previousPage();
                    self.post(new com.google.android.gms.internal.consent_sdk.PostedTask(23, this));
                }
                break;
            case 1:
            default:
                if (event.getAction() == 0 && keyCode == 22) {
                    self.host.nextPage();
                    self.post(new com.google.android.gms.internal.consent_sdk.PostedTask(24, this));
                }
                break;
        }
        return false;
    }
}
