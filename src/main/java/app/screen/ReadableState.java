/*
 * Sub-interface of StateSource that adds no methods of its own.
 */
package app.screen;

public interface ReadableState extends StateSource {

}
