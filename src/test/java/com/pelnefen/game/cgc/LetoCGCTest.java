/*
 * Exercises the static state LetoCGC keeps, in one Robolectric test that runs in order. After
 * getInstance on a built activity, extraInit returns 2. Setting matched players bumps a version
 * counter, records the game id and yields the players ordered by ascending score. Saving the same
 * recent game twice keeps one copy, placed first. The user's name comes from a string resource
 * until setMyInfo supplies user info.
 */
package com.pelnefen.game.cgc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelnefen.game.cgc.bean.GameCenterData_Game;
import com.pelnefen.game.cgc.bean.YikePlayer;
import com.pelnefen.game.cgc.bean.YikeUserInfo;
import com.pelnefen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetoCGCTest {
    /**
     * Sets only the nickname and score: the order check sorts by score and reads back nicknames.
     */
    private static YikePlayer player(String name, int score) {
        YikePlayer p = new YikePlayer();
        p.setNickname(name);
        p.setScore(score);
        return p;
    }

    private static GameCenterData_Game game(String id) {
        GameCenterData_Game g = new GameCenterData_Game();
        g.setId(id);
        g.setName("game " + id);
        return g;
    }

    @Test
    public void initPlayersRecentGamesAndUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LetoCGC.getInstance(activity);
        // no Tongdun SDK: extra init is done at once
        assertEquals(2, LetoCGC.extraInit(activity));

        int version = LetoCGC.getPlayersVersion();
        // Scores 30, 10 and 20 sort ascending to a (10), c (20), b (30), so a comes first and b
        // last.
        LetoCGC.setMatchedPlayer("g7", Arrays.asList(player("b", 30), player("a", 10), player("c", 20)));
        assertEquals(version + 1, LetoCGC.getPlayersVersion());
        assertEquals("g7", LetoCGC.getLastMatchedGameId());
        List<YikePlayer> sorted = LetoCGC.getSortedMatchedPlayers();
        assertEquals("a", sorted.get(0).getNickname());
        assertEquals("b", sorted.get(2).getNickname());

        LetoCGC.saveRecentGame(activity, game("1"));
        LetoCGC.saveRecentGame(activity, game("2"));
        // Saving "1" again after "2" leaves two entries with "1" at the head, not a third entry.
        LetoCGC.saveRecentGame(activity, game("1"));
        List<GameCenterData_Game> recent = LetoCGC.loadRecentGames(activity);
        assertEquals(2, recent.size());
        assertEquals("1", recent.get(0).getId());

        // With no user info set, the name is the resource string; after setMyInfo it is the given
        // user name and coin count.
        assertEquals(activity.getString(R.string.leto_cgc_me), LetoCGC.getMyName());
        YikeUserInfo me = new YikeUserInfo();
        me.setUserName("Lee");
        me.setGameCoinOne(5);
        LetoCGC.setMyInfo(me);
        assertEquals("Lee", LetoCGC.getMyName());
        assertEquals(5, LetoCGC.getMyCoinOne());
    }
}
