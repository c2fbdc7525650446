/*
 * Eight level tiers, each holding its position in the static tables, that turn a player level into
 * bets and payouts. Fixed tables give the base bet and the payout of the first three tiers.
 * Everything else is scaled from getExperienceCost, which multiplies GameUtils.xpForLevel by 300 /
 * GameUtils.maxXp and rounds up. getAllPayouts fills slotCount slots: three bonus payouts, two
 * side-bet payouts and the plain payout three times.
 */
package com.brisaro.offlineblackjack.model;

import unnamed.GameUtils;

public enum LevelClass {
    BRONZE(0),
    SILVER(1),
    GOLD(2),
    PLATINUM(3),
    ELITE(4),
    EMERALD(5),
    RUBY(6),
    DIAMOND(7);
    public static int[] baseBets = new int[]{1, 20, 50, 100, 150, 200, 250, 300};
    public static int[] payouts = new int[]{1, 2, 4, 10, 50, 250, 1000, 5000};
    public static int[] payoutsAlt = new int[]{1, 1, 3, 10, 50, 250, 1000, 5000};
    public static int slotCount = 8;
    int index;

    LevelClass(int i) {
        index = i;
    }

    public int getBaseBet() {
        return baseBets[index];
    }

    public long getExperienceCost(final int level) {
        double offset = 300f / GameUtils.maxXp;
        return (long) Math.ceil(GameUtils.xpForLevel(level) * offset);
    }

    public int getPayout(final int level) {
        // The first three tiers read the fixed table; higher tiers pay five times the experience
        // cost, so their payout grows with level.
        if (index < 3) {
            return payouts[index];
        }
        return (int) (getExperienceCost(level) * 5);
    }

    public int getBonusPayout(final int hands, final int level) {

        int handsResult = hands;
        // Clamps hands into 0..2; for example, BRONZE at hands 2 gives 1 + cost * 2 * 2.
        if (handsResult > 2) {
            handsResult = 2;
        }
        if (handsResult < 0) {
            handsResult = 0;
        }
        float mult = index < 3 ? 2 : 3;
        return (int) (getPayout(level) + getExperienceCost(level) * mult * handsResult);
    }

    public int[] getAllPayouts(final int level) {
        int[] res = new int[slotCount];
        for (int i = 0; i < 3; i++) {
            res[i] = getBonusPayout(i, level);
        }

        for (int i = 0; i < 2; i++) {
            res[i + 3] = getSideBetPayout(i, level);
        }

        res[5] = getPayout(level);
        res[6] = getPayout(level);
        res[7] = getPayout(level);
        return res;


    }

    public int getSideBetPayout(final int s, final int level) {
        int mult = index < 3 ? 2 : 3;
        int hands = s;
        // An s above 1 counts as 1; s 0 gives payout + cost * mult * 3, and s 1 gives payout +
        // cost * mult * 4.
        if (hands > 1) {
            hands = 1;
        }
        if (hands == 0) {
            return (int) (getPayout(level) + getExperienceCost(level) * mult * 3);
        }
        return (int) (getPayout(level) + getExperienceCost(level) * mult * (hands + 3));
    }
}
