/*
 * One-element array of theme attribute ids, read at index 0.
 */
package res.attrs;

public abstract class ThemeAttributes{
  
  public static final int[] themeAttrs = new int[]{
    // Attributes:
    16842948 /*0*/,
    };

}
