package swan.ui;

import android.content.DialogInterface;

/**
 * Kinds 0 to 4 go to the five handlers, and any other kind just dismisses.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DialogClickListener(int kind){
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i){
        // Only the default branch closes the dialog here, so kinds 0 to 4 leave dismissal to the
        // handlers.
        switch (this.kind) {
            case 0:
                this.onFirstChoice(dialogInterface, i);
                break;
            case 1:
                this.onSecondChoice(dialogInterface, i);
                break;
            case 2:
                this.onThirdChoice(dialogInterface, i);
                break;
            case 3:
                this.onFourthChoice(dialogInterface, i);
                break;
            case 4:
                this.onFifthChoice(dialogInterface, i);
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }

    private void onFirstChoice(DialogInterface dialog, int which) {}

    private void onSecondChoice(DialogInterface dialog, int which) {}

    private void onThirdChoice(DialogInterface dialog, int which) {}

    private void onFourthChoice(DialogInterface dialog, int which) {}

    private void onFifthChoice(DialogInterface dialog, int which) {}
}
