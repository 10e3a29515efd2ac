/*
 * Checks the star on offer cards: toggling it, keeping it across a restart, and the ★ button that
 * lists favourites first. A card counts as a favourite when its ImageView describes gui/star.png,
 * and clicking that ImageView's parent toggles the star.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.evtetec.unigui.host.UiHost;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FavouritesTest {

    @TempDir
    File gameDir;
    ShopHost host;

    private boolean favourite(String title) {
        return UiHost.describe(ShopHost.find(host.card(title), "ImageView")).contains("gui/star.png");
    }

    private void clickStar(String title) {
        host.click(ShopHost.find(host.card(title), "ImageView").parent());
    }

    @Test
    void starTogglesSurvivesARestartAndStarButtonPutsFavouritesFirst() {
        host = ShopHost.start(gameDir, 0);
        host.pressOpenShop();
        host.sendServerData();
        clickStar("Ice Block");
        clickStar("Day Time");
        // Two clicks on Day Time cancel each other out.
        clickStar("Day Time");
        assertEquals(List.of(true, false), List.of(favourite("Ice Block"), favourite("Day Time")));

        host.restart();
        host.pressOpenShop();
        // After the restart only Ice Block, the last of the four, is still starred.
        assertEquals(List.of(false, false, false, true), host.titles().stream().map(this::favourite).toList());

        host.click("Button \"★\"");
        // ★ moves the favourites to the front and keeps the rest in shop order; Day Time, starred
        // next, is placed ahead of Ice Block.
        assertEquals(List.of("Ice Block", "Diamond", "Gold Ingots", "Day Time"), host.titles());
        clickStar("Day Time");
        assertEquals(List.of("Day Time", "Ice Block", "Diamond", "Gold Ingots"), host.titles());
        host.click("Button \"★\"");
        // Pressing ★ again brings back the plain shop order.
        assertEquals(List.of("Diamond", "Gold Ingots", "Day Time", "Ice Block"), host.titles());
    }
}
