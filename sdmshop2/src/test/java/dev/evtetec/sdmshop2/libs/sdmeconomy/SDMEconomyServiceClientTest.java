/*
 * Tests the client economy as it stands after a sync. Before each test a buffer is written with
 * toNetwork and read back with fromNetwork. The checks cover three cases: an item currency is
 * counted from the player's inventory, a balance the server sent is returned unchanged, and a
 * currency with no sent balance or never synced gives null.
 */
package dev.evtetec.sdmshop2.libs.sdmeconomy;

import dev.evtetec.sdmshop2.libs.sdmeconomy.custom_currency.ExternalItemCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;

import io.netty.buffer.Unpooled;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SDMEconomyServiceClientTest {

    private final class_2960 coinId = new class_2960("sdm", "coin");
    private final class_2960 gemId = new class_2960("sdm", "gem");
    private final class_2960 nuggetId = new class_2960("sdm", "nugget");
    /**
     * JUnit makes a new test instance per test by default, so each test gets a fresh player and
     * inventory edits do not carry over.
     */
    private final class_746 player = new class_746(UUID.randomUUID(), "Steve", 0);

    /** The server announces coins (with a balance), gems (without one) and a gold nugget currency. */
    @BeforeEach
    void sync() {
        // SDMEconomyServiceClient is used only through static calls, so its state is shared.
        // Resyncing before every test gives each one the same starting point.
        class_2540 buf = new class_2540(Unpooled.buffer());
        SDMEconomyServiceClient.toNetwork(buf, List.of(
                new ClientCurrency(coinId, "Coins", IconType.TEXT, "$", "$"),
                new ClientCurrency(gemId, "Gems", IconType.TEXTURE, "sdm:textures/gem.png", "G"),
                new ExternalItemCurrency(nuggetId, "Nuggets", IconType.ITEM, "minecraft:gold_nugget", "", class_1802.field_8397)),
                Map.of(coinId, new BigDecimal("12.50")));
        SDMEconomyServiceClient.fromNetwork(buf);
    }

    @Test
    void itemCurrencyIsCountedInTheInventory() {
        // Matching stacks of 5 and 3 in two slot lists, plus 7 of a different item that must not
        // count: the expected total is 8.
        player.method_31548().field_7547.set(0, new class_1799(class_1802.field_8397, 5));
        player.method_31548().field_7544.set(0, new class_1799(class_1802.field_8397, 3));
        player.method_31548().field_7547.set(1, new class_1799(class_1802.field_8477, 7));
        ICurrency nugget = SDMEconomyServiceClient.getCurrency(nuggetId);
        // compareTo is used because BigDecimal.equals also compares scale, and 8 and 8.0 would
        // differ.
        assertEquals(0, new BigDecimal(8).compareTo(SDMEconomyServiceClient.getBalance(nugget, player)));
    }

    @Test
    void balanceIsWhatTheServerSent() {
        // Here equals is used, so the scale must survive too: "12.50" must not come back as
        // "12.5".
        assertEquals(new BigDecimal("12.50"), SDMEconomyServiceClient.getBalance(SDMEconomyServiceClient.getCurrency(coinId), player));
        assertNull(SDMEconomyServiceClient.getBalance(SDMEconomyServiceClient.getCurrency(gemId), player));
    }

    @Test
    void unknownCurrencyHasNoBalance() {
        // A currency built locally with an id the sync never announced.
        ICurrency unknown = new ClientCurrency(new class_2960("sdm", "ruby"), "Rubies", IconType.TEXT, "R", "R");
        assertNull(SDMEconomyServiceClient.getBalance(unknown, player));
    }
}
