/*
 * Small working replacement for an outside library that can't be had here: the interface of a
 * resource list (filters, stickers, borders, ...).
 */
package org.aurona.lib.resource.manager;

import org.aurona.lib.resource.WBRes;

/**
 * An indexed list of resources, also searchable by name.
 */
public interface WBManager {

    /** Number of resources. */
    int getCount();

    /** Resource at a position from 0 to getCount() - 1. */
    WBRes getRes(int position);

    /** Resource with the given name, or null. */
    WBRes getRes(String name);

    /** Whether the name belongs to a resource of this manager. */
    boolean isRes(String name);
}
