/*
 * Recent games are read as a whole list, edited in memory and written back whole, with a version
 * counter raised on each write.
 */
package com.pelnefen.game.cgc.util;

import android.content.Context;
import android.text.TextUtils;

import com.galrenex.leto.game.base.utils.GameUtil;
import com.google.gson.reflect.TypeToken;
import com.pelnefen.game.cgc.CGCConst;
import com.pelnefen.game.cgc.bean.GameCenterData_Game;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The game center's recent games, newest first, one entry per game id, kept in a file.
 */
public class CGCUtil {
    public static void saveRecentGame(Context context, GameCenterData_Game game) {
        // A null game or one with no id is ignored and nothing is saved.
        if (game == null || TextUtils.isEmpty(game.getId())) {
            return;
        }
        List<GameCenterData_Game> games = loadCGCRecentGames(context);
        // Removes every stored entry with the same id, so with [a, b, c] saving b gives [b, a, c];
        // the list has no size cap.
        Iterator<GameCenterData_Game> it = games.iterator();
        while (it.hasNext()) {
            if (game.getId().equals(it.next().getId())) {
                it.remove();
            }
        }
        games.add(0, game);
        GameUtil.saveType(context, games, CGCConst.CGC_RECENT_GAMES);
        // The version starts from whatever loadInt returns and grows by one per save.
        GameUtil.saveInt(context, GameUtil.loadInt(context, CGCConst.CGC_RECENT_GAMES_VERSION) + 1, CGCConst.CGC_RECENT_GAMES_VERSION);
    }

    public static List<GameCenterData_Game> loadCGCRecentGames(Context context) {
        List<GameCenterData_Game> games = (List<GameCenterData_Game>) GameUtil.loadType(context, CGCConst.CGC_RECENT_GAMES,
                new TypeToken<List<GameCenterData_Game>>() {
                }.getType());
        // With nothing stored a new empty list is returned, so callers can add to it.
        return games == null ? new ArrayList<GameCenterData_Game>() : games;
    }
}
