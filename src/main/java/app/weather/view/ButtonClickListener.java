package app.weather.view;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/**
 * The add-location bar's buttons: 0 is back (closes the overlay), any other is the voice button,
 * which starts the speech recognizer. Its result comes back to the activity's onActivityResult
 * under SPEECH_REQUEST and goes into the search field (LocationSearchView.setSpeech).
 */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Must match the request code the activity checks in onActivityResult.
     */
    public static final int SPEECH_REQUEST = 1337;

    public final SearchBarView bar;
    public final int kind;

    public ButtonClickListener(SearchBarView bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                bar.handleBackPress();
                break;
            default:
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // One result is enough, since it fills a single field.
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                // Also caught: no app for the intent, or a context that is not an Activity, whose
                // cast throws.
                try {
                    ((Activity) bar.getContext()).startActivityForResult(intent, SPEECH_REQUEST);
                } catch (Exception ignored) {
                    // no recognizer after all: the field stays as typed
                }
                break;
        }
    }
}
