package dev.evtetec.sdmshop2.libs.shop.base.limiter;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

public interface ShopLimiterTable {

    /**
     * Получить данные об ограничениях для предложения
     * @param entityId Уникальный ID покупаемого предмета
     * @return Контейнер с данными об ограничениях
     */
    ShopLimiterOfferData getOfferData(UUID entityId);

    /**
     * Устаревший вариант {@link #getOfferData(UUID)}
     * @param entityId Уникальный ID покупаемого предмета
     * @return Контейнер с данными об ограничениях
     */
    @Deprecated
    default ShopLimiterOfferData getOfferDatga(UUID entityId) {
        // Deprecated alias that only forwards to getOfferData.
        return this.getOfferData(entityId);
    }

    /**
     * Получить данные об ограничениях для игрока
     * @param player Игрок
     * @return Контейнер с данными об ограничениях
     */
    ShopLimiterPlayerData getPlayerData(Player player);

    /**
     * Получить данные об ограничениях для игрока
     * @param player Игрок (основной)
     * @return Контейнер с данными об ограничениях
     */
    ShopLimiterPlayerData getPlayerData(UUID player);

    /**
     * Сбросить ограничения для объекта.
     * @param entityId Уникальный ID покупаемого предмета
     * @return Успешность сброса
     */
    default boolean resetOfferData(UUID entityId) {
        // Always reports success; the reset itself is left to the offer data.
        this.getOfferData(entityId).reset();
        return true;
    }

    /**
     * Сбросить ограничения для игрока над объектом.
     * @param player Игрок, чьи ограничения сбрасываются
     * @param entityId Уникальный ID покупаемого предмета
     * @return Успешность сброса
     */
    default boolean resetPlayerData(UUID player, UUID entityId) {
        // Returns whatever the player data reports for the removal, so false is possible.
        return this.getPlayerData(player).remove(entityId);
    }

    /**
     * Сбросить ограничения для всех игроков
     * @param entityId Уникальный ID покупаемого предмета
     * @return Количество обработанных игроков
     */
    default int resetAllPlayerData(UUID entityId) {
        // By default no players are touched and 0 is reported; implementations that track players
        // must override this.
        return 0;
    }

    /**
     * Сохранение сериализованных данных об ограничениях
     */
    @Deprecated
    default void save() {
        // The deprecated storage methods throw by default, so call them only on implementations
        // that override them.
        throw new UnsupportedOperationException();
    }

    /**
     * Сохранение сериализованных данных об ограничениях в другом потоке
     */
    @Deprecated
    default void saveAsync() {
        throw new UnsupportedOperationException();
    }

    /**
     * Загрузка данных об ограничениях
     */
    @Deprecated
    default void load() {
        throw new UnsupportedOperationException();
    }

    /**
     * Завершение работы
     */
    default void shutdown() {

    }

    /**
     * Must write exactly what fromNetwork reads, in the same order.
     */
    void toNetwork(UUID uuid, FriendlyByteBuf buffer);

    void fromNetwork(FriendlyByteBuf buf);


}
