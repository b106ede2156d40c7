/*
 * Base type for a unit of work run through execute().
 */
package core;

public abstract class Action {

    public abstract void execute();
}
