/*
 * Applies a limiter sync payload on the client: the raw bytes are wrapped in a class_2540 buffer,
 * read into the shared ShopLimiterTableClient.INSTANCE, and then any open shop screen is asked to
 * refresh its offers.
 */
package dev.evtetec.sdmshop2.libs.shop.client.network;

import dev.evtetec.sdmshop2.SDMShop2;
import dev.evtetec.sdmshop2.libs.shop.base.limiter.ShopLimiterTableClient;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;

import io.netty.buffer.Unpooled;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;

@Environment(EnvType.CLIENT)
public final class ClientLimiterDataHandler {

    private ClientLimiterDataHandler() {}

    /**
     * Применяет полученный буфер данных на клиенте.
     */
    public static void handle(byte[] limiterData) {
        // Оборачиваем байты в сетевой буфер
        class_2540 buf = new class_2540(Unpooled.wrappedBuffer(limiterData));
        // The table is filled before the refresh so that refreshed offers read the new limits; if
        // reading throws, the refresh is skipped and the error is only logged.
        try {
            ShopLimiterTableClient.INSTANCE.fromNetwork(buf);
            
            // Обновляем офферы в открытом GUI
            ShopScreenController.invokeRefreshOffers();

        } catch (Exception e) {
            SDMShop2.LOGGER.error("Failed to handle limiter synchronization packet!", e);
        } finally {
            buf.release();
        }
    }
}
