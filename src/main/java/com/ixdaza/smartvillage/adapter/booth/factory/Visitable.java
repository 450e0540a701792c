/*
 * An item that reports its own view type by asking the given TypeFactory.
 */
package com.ixdaza.smartvillage.adapter.booth.factory;

public interface Visitable {
    int type(TypeFactory typeFactory);
}
