/*
 * Holds one static array of twelve fixed integers, reachable without an instance.
 */
package app.res;

public abstract class StyleAttrs {
   public static final int[] attrs = new int[]{
         16842948,
         16842987,
         16842993,
         2130771976,
         2130771977,
         2130771978,
         2130771979,
         2130771980,
         2130771997,
         2130772007,
         2130772010,
         2130772011,
   };
}
