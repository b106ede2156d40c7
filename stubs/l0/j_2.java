// Stand-in for the ads SDK's LoadAdError (the ads SDK can't be had here).
package l0;

public final class j_2 {
    public final int code;
    public final String message;

    public j_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
