/*
 * Holds one offer's limit settings and overall purchase count as plain fields, with no checks
 * between them.
 */
package dev.evtetec.sdmshop2.libs.shop.base.limiter;

/**
 * An offer's limit and how many were bought of it overall. A limit of 0 or less means unlimited;
 * a per-player limit counts each player's purchases instead of the overall ones.
 */
public class ShopLimiterOfferData {

    private int limit;
    private boolean perPlayer;
    /**
     * Nothing here increments this count or compares it with limit; callers do that.
     */
    private int bought;

    public int getLimit() {
        return limit;
    }

    /**
     * Any int is accepted. Values of 0 or below make isLimited false.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isLimited() {
        return limit > 0;
    }

    public boolean isPerPlayer() {
        return perPlayer;
    }

    public void setPerPlayer(boolean perPlayer) {
        this.perPlayer = perPlayer;
    }

    public int getBought() {
        return bought;
    }

    public void setBought(int bought) {
        this.bought = bought;
    }

    /**
     * Forgets what was bought overall; the limit stays.
     */
    public void reset() {
        bought = 0;
    }
}
