/*
 * Keeps process-wide game-center state: the user's login id and cached profile, the players and
 * game id of the last match, and one-time setup of an optional SDK found by class name.
 * getInstance creates the singleton from the application context, and the static accessors read
 * and write through it, so getInstance must run before them. The login id and player list live in
 * persistent storage through GameUtil, each paired with a stored version number. The instance
 * caches the last version it saw and reloads when the stored one is newer. extraInit loads the
 * optional SDK by reflection and tracks a three-state flag across calls.
 */
package com.pelnefen.game.cgc;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.tongdun.android.shell.FMAgent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnefen.game.cgc.bean.GameCenterData_Game;
import com.pelnefen.game.cgc.bean.YikePlayer;
import com.pelnefen.game.cgc.bean.YikeUserInfo;
import com.pelnefen.game.cgc.util.CGCUtil;
import com.galrenex.leto.game.base.utils.BaseAppUtil;
import com.galrenex.leto.game.base.utils.GameUtil;
import com.galrenex.leto.game.base.utils.MResource;
import com.galrenex.leto.game.base.utils.PermissionsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Keep
public class LetoCGC {

    /**
     * Created on the first getInstance call and reused afterwards. Every static accessor except
     * extraInit and isYikeApp dereferences it.
     */
    private static LetoCGC _inst;
    private Context _appCtx;
    /**
     * -1 means not yet read from storage, and getPlayersVersion then loads it.
     */
    private int _playersVersion;
    private String _mgcGuid;
    private YikeUserInfo _myInfo;
    private String _cgc_me;
    /**
     * -1 makes any stored version of 0 or more count as newer.
     */
    private int _loginInfoVersion;
    private static Class<?> _tongdunClass;
    private static final String _tongdunClassName = "cn.tongdun.android.shell.FMAgent";
    private static Class<?> _tongdunCallbackClass;
    private static final String _tongdunCallbackClassName = "cn.tongdun.android.shell.inter.FMCallback";
    /**
     * Stays "1" until the SDK callback's onEvent replaces it with its first argument.
     */
    public static String TONGDUN_ID = "1";
    private static boolean _isYikeApp;

    private static final String KEY_PLAYER_VERSION = "__leto_cgc_player_version";
    private static final String KEY_GAME_ID = "__leto_cgc_game_id";
    private static final String KEY_PLAYERS = "__leto_cgc_players";
    private static final int EXTRA_INIT_NOT_STARTED = 0;
    private static final int EXTRA_INIT_PENDING = 1;
    private static final int EXTRA_INIT_DONE = 2;
    /**
     * Static, so it survives across activities. It starts at 0, EXTRA_INIT_NOT_STARTED.
     */
    private static int _extraInitState;

    public static LetoCGC getInstance(Context context) {
        if (_inst == null) {
            _inst = new LetoCGC(context);
        }
        return _inst;
    }

    private LetoCGC(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        _appCtx = context.getApplicationContext();
        _playersVersion = -1;
        _loginInfoVersion = -1;
        // Set once per instance. isYikeApp returns false until an instance exists.
        _isYikeApp = CGCConst.YIKE_CHANNEL_ID.equals(BaseAppUtil.getChannelID(context));
        _cgc_me = context.getString(MResource.getIdByName(context, "R.string.leto_cgc_me"));
    }

    /**
     * 如果存在同盾SDK则初始化它，必要时先申请权限
     */
    public static int extraInit(Activity activity) {
        // Once DONE, later calls return at once.
        if (_extraInitState == EXTRA_INIT_DONE) {
            return _extraInitState;
        }
// init tongdun
        try {
            _tongdunClass = Class.forName(_tongdunClassName);
            _tongdunCallbackClass = Class.forName(_tongdunCallbackClassName);
        } catch (ClassNotFoundException ignored) {
            // Without the SDK classes on the classpath, setup is marked DONE and skipped.
            _extraInitState = EXTRA_INIT_DONE;
            return _extraInitState;
        }
        // Init runs only in that channel and only with PARTNER_CODE meta-data present; otherwise
        // the state becomes DONE without it.
        if (isYikeApp() && !TextUtils.isEmpty(BaseAppUtil.getMetaStringValue(activity, "PARTNER_CODE"))) {
            boolean isYikeTest = BaseAppUtil.getMetaBooleanValue(activity, "MGC_TEST_ENV");
            // Permissions are checked at runtime only above API 23. The first call with
            // permissions missing requests them with code 10001 and returns PENDING. A later call
            // that still finds them missing marks DONE without init, while one that finds them
            // granted goes on to init.
            if (Build.VERSION.SDK_INT > 23) {
                String[] missingPermissions = PermissionsUtil.checkPermission(activity);
                if (missingPermissions.length > 0) {
                    if (_extraInitState == EXTRA_INIT_PENDING) {// 已经申请权限了， 忽略
                        _extraInitState = EXTRA_INIT_DONE;
                        return _extraInitState;
                    }
                    ActivityCompat.requestPermissions(activity, missingPermissions, 10000 + 1);
                    _extraInitState = EXTRA_INIT_PENDING;
                    return _extraInitState;
                }
            }
            try {
                Method initWithCallback = _tongdunClass.getMethod("initWithCallback", Context.class, String.class,
                        _tongdunCallbackClass);
                // A dynamic proxy implements the callback interface found by reflection. Only
                // onEvent has an effect, and every method returns null.
                Object cb = Proxy.newProxyInstance(_tongdunCallbackClass.getClassLoader(), new Class[]{_tongdunCallbackClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onEvent")) {
                            TONGDUN_ID = (String) args[0];
                        }
                        return null;
                    }
                });
                // MGC_TEST_ENV meta-data selects the sandbox environment over production. Any
                // reflection or init failure is swallowed, and the state still becomes DONE.
                initWithCallback.invoke(_tongdunClass, activity, isYikeTest ? FMAgent.ENV_SANDBOX :
                        FMAgent.ENV_PRODUCTION, cb);
            } catch (Throwable ignored) {
            }
        }
        _extraInitState = EXTRA_INIT_DONE;
        return _extraInitState;
    }

    public static boolean isYikeApp() {
        return _isYikeApp;
    }

    //////// mgc登录相关 ////////
    public static boolean resetGuidIfLoginInfoObsolete() {
        // Returns false without reading storage when an id is cached and the stored version is not
        // newer. For example, cached 3 with stored 4 reloads the id and clears the profile, so the
        // old login's profile is not kept.
        if (!TextUtils.isEmpty(_inst._mgcGuid) && !isLoginInfoUpdated(_inst._loginInfoVersion)) {
            return false;
        }
        _inst._mgcGuid = GameUtil.loadStringFromFile(_inst._appCtx, "__leto_mgc_user_id");
        _inst._loginInfoVersion = getLoginInfoVersion();
        _inst._myInfo = null;
        return true;
    }

    public static String getMgcUserId() {
        resetGuidIfLoginInfoObsolete();
        String mgcUserId = _inst._mgcGuid;
        Log.d("CGC", "load cached mgc user id: " + _inst._mgcGuid);
        // A non-empty CGC_TEST_USER meta-data value is returned instead of the loaded id, but the
        // cached id is not replaced.
        String testUserId = BaseAppUtil.getMetaStringValue(_inst._appCtx, "CGC_TEST_USER");
        if (!TextUtils.isEmpty(testUserId)) {
            Log.d("CGC", "use test mgc user id: " + testUserId);
            mgcUserId = testUserId;
        }
        return mgcUserId;
    }

    private static boolean isLoginInfoUpdated(int previousVersion) {
        return getLoginInfoVersion() > previousVersion;
    }

    private static int getLoginInfoVersion() {
        return GameUtil.loadInt(_inst._appCtx, "__leto_login_info_version");
    }

    /////// 匹配的玩家相关 //////

    /**
     * @param players 匹配的玩家
     */
    public static void setMatchedPlayer(String gameId, Object players) {
        // A null game id returns before the players are saved as well.
        if (gameId == null) {
            return;
        }
        GameUtil.saveString(_inst._appCtx, gameId, KEY_GAME_ID);
        Log.d("CGC", "setMatchedPlayer, gameId: " + gameId);
        setMatchedPlayer(players);
    }

    public static void setMatchedPlayer(Object players) {
        if (players == null) {
            return;
        }
        String json;
        if (players instanceof List) {
            // Lists become JSON through Gson. Any other object is saved by its toString, which
            // must already be JSON of players for getLastMatchedPlayers to read it.
            json = new Gson().toJson(players);
        } else {
            json = players.toString();
        }
        GameUtil.saveString(_inst._appCtx, json, KEY_PLAYERS);
        // The new version is the stored value plus one, not the cached value plus one. Stored 5
        // gives 6 both in storage and in the cache, so a reader holding 5 then gets true from
        // isPlayersUpdated.
        int v = GameUtil.loadInt(_inst._appCtx, KEY_PLAYER_VERSION) + 1;
        GameUtil.saveInt(_inst._appCtx, v, KEY_PLAYER_VERSION);
        _inst._playersVersion = v;
    }

    public static boolean isPlayersUpdated(int previousVersion) {
        return getPlayersVersion() > previousVersion;
    }

    public static int getPlayersVersion() {
        if (_inst._playersVersion == -1) {
            _inst._playersVersion = GameUtil.loadInt(_inst._appCtx, KEY_PLAYER_VERSION);
        }
        return _inst._playersVersion;
    }

    public static List<YikePlayer> getLastMatchedPlayers() {
        List<YikePlayer> players = (List<YikePlayer>) GameUtil.loadType(_inst._appCtx, KEY_PLAYERS, new TypeToken<List<YikePlayer>>() {
        }.getType());
        // No saved players gives a new empty list, so callers can sort it without a null check.
        if (players == null) {
            return new ArrayList<>();
        }
        return players;
    }

    public static List<YikePlayer> getSortedMatchedPlayers() {
        List<YikePlayer> players = getLastMatchedPlayers();
        // Sorts the loaded list in place by ascending score, so 30, 10, 20 becomes 10, 20, 30.
        // Collections.sort is stable, so equal scores keep their saved order.
        Collections.sort(players, new Comparator<YikePlayer>() {
            @Override
            public int compare(YikePlayer o1, YikePlayer o2) {
                if (o1.getScore() > o2.getScore()) {
                    return 1;
                } else if (o1.getScore() < o2.getScore()) {
                    return -1;
                }
                return 0;
            }
        });
        return players;
    }

    public static String getLastMatchedGameId() {
        String gameId = GameUtil.loadStringFromFile(_inst._appCtx, KEY_GAME_ID);
        // An unset id comes back as an empty string, never null.
        if (gameId == null) {
            gameId = "";
        }
        return gameId;
    }

    public static void saveRecentGame(Context cxt, GameCenterData_Game model) {
        CGCUtil.saveRecentGame(cxt, model);
    }

    /**
     * @return List<GameCenterData_Game>
     */
    public static List<GameCenterData_Game> loadRecentGames(Context cxt) {
        return CGCUtil.loadCGCRecentGames(cxt);
    }

    public static void setMyInfo(YikeUserInfo myInfo) {
        _inst._myInfo = myInfo;
    }

    public static String getCGCGuid() {
        // Profile getters return an empty string or 0 while no profile is set, which includes
        // right after a login change clears it.
        return _inst._myInfo == null ? "" : _inst._myInfo.getCgc_guid();
    }

    public static String getYikeToken() {
        return _inst._myInfo == null ? "" : _inst._myInfo.getToken();
    }

    public static String getMyAvatarUrl() {
        return _inst._myInfo == null ? "" : _inst._myInfo.getAvatarUrl();
    }

    public static String getMyName() {
        // An unset profile or an empty name falls back to the string resource leto_cgc_me loaded
        // in the constructor.
        if (_inst._myInfo == null || TextUtils.isEmpty(_inst._myInfo.getUserName())) {
            return _inst._cgc_me;
        }
        return _inst._myInfo.getUserName();
    }

    public static int getMyCoinOne() {
        return _inst._myInfo == null ? 0 : _inst._myInfo.getGameCoinOne();
    }

    public static int getMyCoinTwo() {
        return _inst._myInfo == null ? 0 : _inst._myInfo.getGameCoinTwo();
    }

}
