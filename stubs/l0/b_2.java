// Stand-in for the ads SDK's AdListener (the ads SDK can't be had here): b is called when a
// banner failed to load, h when it loaded.
package l0;

public abstract class b_2 {

    public void b(j_2 error) {
    }

    public void h() {
    }
}
