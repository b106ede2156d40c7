package app.base;

import android.content.Context;

public abstract class BaseLoader {

    public final Context context;
    public int retries;
    public long timestamp;
    public long duration;

    /**
     * Starts with 3 retries, while timestamp and duration begin at zero.
     */
    public BaseLoader(Context context){
        this.retries = 3;
        this.context = context;
    }
}
