/*
 * Small working replacement for an outside library that can't be had here: where the pieces of
 * a border resource are stored.
 */
package com.sg.lib.border;

/**
 * Storage of a border's piece images; ASSET means the piece paths are under assets/.
 */
public enum EResType {
    ASSET
}
