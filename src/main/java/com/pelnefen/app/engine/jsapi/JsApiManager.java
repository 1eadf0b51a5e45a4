package com.pelnefen.app.engine.jsapi;

import com.galrenex.leto.game.base.api.AbsModule;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.interfaces.IApiManager;
import com.galrenex.leto.game.base.interfaces.IApiModuleManager;
import com.galrenex.leto.game.base.interfaces.ILetoContainer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The container's API modules, by API name; a name no module holds fails.
 */
public class JsApiManager implements IApiManager, IApiModuleManager {
    private final Map<String, AbsModule> modules = new HashMap<>();

    public JsApiManager(ILetoContainer container) {
    }

    @Override
    public void add(AbsModule module) {
        for (String name : module.getApiNames()) {
            modules.put(name, module);
        }
    }

    @Override
    public void invoke(String event, String params, IApiCallback callback) {
        AbsModule module = modules.get(event);
        if (module != null) {
            module.invoke(event, params, callback);
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("errMsg", event + ":fail not supported");
        } catch (Exception ignored) {
        }
        callback.onResult(AbsModule.packageResultData(1, data));
    }
}
