/*
 * Static helpers for the spots in an AmConfig: pruning creatives, lookup with a wildcard fallback
 * for ad spots, and deciding from inventory rules whether a spot may show now. isSpotAllowed
 * combines the session's counters, the per-spot SpotStats kept by SpotStatsDao and the show
 * history counted by ShowsDao. Step 0 is judged by the rule's first condition. Later steps use the
 * next step's condition or the rule's fallback. Day counts come from daysSince, which compares
 * calendar days in the default time zone rather than elapsed 24-hour spans.
 */
package com.brivirel.am3.stats;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivirel.am3.counters.SessionCounters;
import com.brivirel.am3.db.DatabaseHelper;
import com.brivirel.am3.db.ShowsDao;
import com.brivirel.am3.db.SpotStatsDao;
import com.brivirel.am3.model.AmConfig;
import com.brivirel.am3.model.Inventory;
import com.brivirel.am3.model.Medium;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotStats;
import com.brivirel.am3.util.DeviceInfo;
import com.brivirel.am3.util.Logger;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SpotUtils {

    /**
     * With spots disabled the whole map is dropped. Otherwise creatives are cleared on inactive
     * spots and on each spot named in adSpots, while the spots themselves stay in the map.
     */
    public static void clearSpotData(AmConfig config, String resultTag) {
        Map<String, Spot> spots = config.getSpots();
        if (spots == null || spots.isEmpty()) return;

        if (!config.isSpotsEnabled()) {
            config.setSpots((Map<String, Spot>) null);
            return;
        }
        for (String key : spots.keySet()) {
            Spot spot = spots.get(key);
            if (!spot.isActive()) {
                spot.setCreatives((List) null);
            }
        }
        if (config.getAdSpots() != null) {
            for (String adSpot : config.getAdSpots()) {
                // Names in adSpots are bare placement names, so they are turned into map keys with
                // Medium.AD.
                Spot spot = spots.get(Spot.key(Medium.AD, adSpot));
                if (spot != null) {
                    spot.setCreatives((List) null);
                }
            }
        }
    }

    public static boolean hasAdSpot(AmConfig config, Medium medium, String adPlace) {
        // True only for Medium.AD and an exact, case-sensitive match in adSpots; null entries are
        // skipped.
        if (medium == Medium.AD && config.getAdSpots() != null) {
            for (String adSpot : config.getAdSpots()) {
                if (adSpot != null && adSpot.equals(adPlace)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Spot findSpot(AmConfig config, Medium type, String spotId) {
        // An empty id returns null for every medium except AUTO, which may still be looked up with
        // an empty id.
        if (type != Medium.AUTO && TextUtils.isEmpty(spotId)) return null;
        if (config.getSpots() == null) {
            Logger.warning("Config does not contain spots");
            return null;
        }
        Spot spot = config.getSpots().get(Spot.key(type, spotId));
        // An unknown ad placement falls back to the "*" ad spot; other media have no fallback.
        if (spot == null && type == Medium.AD) {
            spot = config.getSpots().get(Spot.key(Medium.AD, "*"));
        }
        if (spot == null) {
            Logger.warning("Spot \"%s\" not found", (Object) Spot.displayName(type, spotId));
            return null;
        }
        return spot;
    }

    public static boolean isSpotAllowed(Spot spot, MessageSession manager) {
        Inventory inventory = spot.getInventory();
        // The result is true when there is no inventory or no rule for the config's group. Any
        // exception while checking yields false. The database opened here is closed in finally on
        // every path, including early returns.
        if (inventory == null) return true; // no inventory => spot is allowed

        Inventory.Rule spotInventory = inventory.getRule(manager.getConfig().getGroup());
        if (spotInventory == null) return true; // inventory is not defined for spot => spot is allowed

        DatabaseHelper spotDbData = DatabaseHelper.getInstance();
        SQLiteDatabase database = spotDbData.open();
        try {
            MessageTracker tracker = manager.getTracker();
            SessionCounters spotInfo = manager.getCounters();
            SpotStats savedSpotData = SpotStatsDao.find(spot.getKey(), tracker.getId());
            if (savedSpotData == null) {
                // A spot with no stored stats is judged from a newly created record.
                savedSpotData = SpotStats.create(spot.getKey(), tracker.getId(), DeviceInfo.getInstance());
            }

            if (savedSpotData.getStep() == 0) {
                Inventory.Condition stepInfo = spotInventory.first;
                // Step 0 needs enough calendar days since the first session and enough sessions.
                // Example: days 3 and sessions 5, with the first session 2 days ago and 6
                // sessions, gives false because 2 < 3.
                if (!isInventoryMet(spotInfo.getFirstSessionTime(), stepInfo) || spotInfo.getSessionCount() < stepInfo.sessions) {
                    return false;
                }
            } else {
                Inventory.Condition stepInfo = findCondition(spotInventory, savedSpotData);
                // With no condition for the next step and no fallback, the spot is blocked.
                if (stepInfo == null) return false;

                // if sessions != 0, at least that many sessions must pass since the previous step
                boolean okBecauseOfShowCount = stepInfo.sessions == 0 || spotInfo.getSessionCount() - savedSpotData.getStepSessionCount() >= stepInfo.sessions;
                if (!okBecauseOfShowCount) return false;

                // Frequency 0 with days 0 means no further limit. Frequency 0 with days set is
                // rejected as a malformed rule.
                if (stepInfo.frequency == 0) {
                    if (stepInfo.days == 0) {
                        return true;
                    } else {
                        Logger.error("Inventory of spot %s contains incorrect condition", spot.getName());
                        return false;
                    }
                }

                // Any positive frequency needs a day window; without one the rule is rejected.
                if (stepInfo.days == 0) {
                    Logger.error("Inventory of spot '%s' contains incorrect condition", spot.getName());
                    return false;
                }

                // frequency 1: allowed once the given number of days has passed since the last show
                if (stepInfo.frequency == 1) {
                    return isInventoryMet(savedSpotData.getLastShowTime(), stepInfo);
                }

                // shows within the last given number of days must stay below the frequency
                int frequencyDays = stepInfo.days;
                // The window is a rolling one of days × 24 hours ending now, not calendar days.
                // Example: days 7 and frequency 3 with two shows in the last 604800000 ms is
                // allowed; three shows block the spot.
                long freq = ShowsDao.countSince(database, spot.getKey(), tracker.getId(), System.currentTimeMillis() - frequencyDays * 86400000L);
                if (freq >= stepInfo.frequency) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            // Closes through the singleton rather than through the local database reference.
            DatabaseHelper.getInstance().close();
        }
    }

    private static boolean isInventoryMet(long showTimestamp, Inventory.Condition stepInfo) {
        // Example: days 1, last show yesterday at 23:50 local time, now 00:10 local time gives 1 ≥
        // 1, so the condition is met after only 20 minutes.
        return daysSince(showTimestamp) >= stepInfo.days;
    }

    private static int daysSince(long then) {
        long currentMillisUTC = System.currentTimeMillis();
        // Timestamps at or after now count as 0 days, so clock skew never yields a negative count.
        if (then >= currentMillisUTC) return 0;

        // both moments are shifted by the current offset of the default time zone
        long currentMillisLocal = currentMillisUTC + TimeZone.getDefault().getOffset(currentMillisUTC);
        long thenMillisLocal = then + TimeZone.getDefault().getOffset(currentMillisUTC);

        // Integer division turns each local time into a day index, so the result counts midnights
        // crossed between the two moments.
        return (int) (currentMillisLocal / 86400000L - thenMillisLocal / 86400000L);
    }

    private static Inventory.Condition findCondition(Inventory.Rule spotInventory, SpotStats savedSpotData) {
        Inventory.Condition stepInfo = null;
        if (spotInventory.steps != null) {
            // The condition for the step after the stored one is used. A null steps collection or
            // a missing entry falls through to fallback, which may itself be null.
            stepInfo = spotInventory.steps.get(savedSpotData.getStep() + 1);
        }
        if (stepInfo == null) {
            stepInfo = spotInventory.fallback;
        }
        return stepInfo;
    }
}
