/*
 * Pairs a Class with a TypeHandler; both fields are final and set once in the constructor.
 */
package app.registry;

import app.handlers.TypeHandler;

public final class TypeBinding {

    public final Class type;
    public final TypeHandler handler;

    public TypeBinding(Class type, TypeHandler handler) {
        this.type = type;
        this.handler = handler;
    }
}
