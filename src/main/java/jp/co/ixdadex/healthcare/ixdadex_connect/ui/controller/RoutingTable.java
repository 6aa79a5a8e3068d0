package jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller;

import android.util.SparseArray;

/** RoutingTable : Store mapping table between IDs and routes (Activities)
 */

public class RoutingTable {

    /**
     * Maps int ids to activity classes. Adding an id again replaces its route, and a null id
     * throws on unboxing.
     */
    private SparseArray routes;

    public RoutingTable() {
         this.routes = new SparseArray();
    }

    // Get destination class by IDs, Null is returned if not defined
    public Class getRoute(Integer id) {
        return (Class)this.routes.get(id);
    }

    // Add mapping
    public RoutingTable addRoute(Integer id, Class logicRoute) {
        this.routes.put(id, logicRoute);
        return this;
    }
}
