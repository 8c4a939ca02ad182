package com.brivirel.am3.stats;

import android.database.sqlite.SQLiteDatabase;

import com.brivirel.am3.db.DatabaseHelper;
import com.brivirel.am3.db.ShowsDao;
import com.brivirel.am3.db.SpotStatsDao;
import com.brivirel.am3.model.MessageSpot;
import com.brivirel.am3.model.MessageState;
import com.brivirel.am3.model.Placement;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.SpotStats;
import com.brivirel.am3.model.creative.GraphicCreative;
import com.brivirel.am3.util.DeviceInfo;
import com.brivirel.am3.util.Logger;

import java.util.List;

/**
 * Counts the shows of a session's messages, which the spots' rules read, and pings the
 * creatives' tracking placements.
 */
public class MessageStats {

    private final MessageSession session;

    MessageStats(MessageSession session) {
        this.session = session;
    }

    /**
     * Counts the message on screen as shown: its spot moves on a step and the show is stored with
     * its time. A state already counted is not counted again.
     */
    public void markImpressed(String messageId) {
        MessageState state = session.getMessageState();
        if (state == null || state.isImpressed()) {
            return;
        }
        state.setImpressed(true);
        String spotKey = state.getSpotHolder().getSpot().getKey();
        String trackerId = session.getTracker().getId();
        long now = System.currentTimeMillis();
        DatabaseHelper helper = DatabaseHelper.getInstance();
        SQLiteDatabase db = helper.open();
        try {
            SpotStats stats = SpotStatsDao.find(spotKey, trackerId);
            if (stats == null) {
                stats = SpotStats.create(spotKey, trackerId, DeviceInfo.getInstance());
            }
            stats.recordShow(session.getCounters().getSessionCount(), now);
            db.beginTransaction();
            try {
                SpotStatsDao.save(db, stats);
                ShowsDao.insert(db, spotKey, trackerId, messageId, now);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            Logger.exception(e);
        } finally {
            helper.close();
        }
    }

    /**
     * Pings the click placements of the graphic creative on screen.
     */
    public void trackClick(MessageSpot spot, SpotHolder holder) {
        Logger.debug("click on message %s", spot == null ? null : spot.getId());
        MessageState state = session.getMessageState();
        if (state != null && state.getCreative() instanceof GraphicCreative) {
            ping(((GraphicCreative) state.getCreative()).getClickPlacements());
        }
    }

    /**
     * Pings the impression placements of the graphic creative on screen.
     */
    public void trackImpression(MessageSpot spot, SpotHolder holder) {
        Logger.debug("impression of message %s", spot == null ? null : spot.getId());
        MessageState state = session.getMessageState();
        if (state != null && state.getCreative() instanceof GraphicCreative) {
            ping(((GraphicCreative) state.getCreative()).getImpressionPlacements());
        }
    }

    private void ping(List<Placement> placements) {
        if (placements == null) {
            return;
        }
        for (Placement placement : placements) {
            final String url = placement.getUrl();
            if (url != null && !url.isEmpty()) {
                Core.getExecutor().execute(() -> Core.getApiClient().ping(url));
            }
        }
    }
}
