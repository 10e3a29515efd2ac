/*
 * Exposes a UUID that identifies an object across saves.
 */
package dev.evtetec.sdmshop2.libs.shop.base;

import java.util.UUID;

/**
 * Something identified by a stable UUID.
 */
public interface ObjectIdGetter {

    UUID getUUID();
}
