/*
 * Lambda-friendly AutoCloseable whose close declares no checked exception, easing
 * try-with-resources.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

@FunctionalInterface
public interface ShopUiSubscription extends AutoCloseable {
    @Override
    void close();
}
