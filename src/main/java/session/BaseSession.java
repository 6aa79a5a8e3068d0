/*
 * Base for ObjectMap-backed sessions: the constructor wraps the map in an ObjectMapHolder, then
 * sets KIND to BASE_KIND's value and SUB_KIND to the given key's value.
 */
package session;

import holder.ObjectMapHolder;
import holder.ObjectSource;
import store.EntryKey;
import store.ObjectMap;
import store.StoredObject;

public abstract class BaseSession implements ObjectSource {
    public final ObjectMapHolder controller;

    public BaseSession(ObjectMap session, EntryKey info) {
        this.controller = new ObjectMapHolder(session);
        session.putEntry(EntryKey.KIND, EntryKey.BASE_KIND.getValue());
        session.putEntry(EntryKey.SUB_KIND, info.getValue());
    }

    public final ObjectMap getSession() {
        return this.controller.map;
    }

    /**
     * Returns the same holder map as getSession, exposed through ObjectSource as a StoredObject.
     */
    @Override
    public final StoredObject getObject() {
        return this.controller.map;
    }
}
