/*
 * ServiceManager makes each subclass, and the constructor restores its saved config;
 * checkConfigUpdate then fetches a new one only when the subclass reports it expired. Requests run
 * on a new thread, and their callbacks, which change requesting and config, run on the main
 * thread. On success the config is replaced and, by default, saved; any failure keeps the old
 * config and sends CONFIG_ERROR with the action to the game.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A service whose config comes from the game server and is saved locally; the next start reads
 * the saved copy back unless updates are blocked until the server answers.
 */
public abstract class BaseService<T extends BaseRespBean> {

    /**
     * Each request calls exactly one of these on the main thread: fail when no answer was parsed,
     * server error for a nonzero code, success otherwise.
     */
    public interface RequestHandler<R> {
        void onPostRequestSuccess(String action, R response, String rawData);

        void onPostRequestFail(String action, int code, String msg);

        void onPostRequestServerError(String action, String errCode, String errMsg);
    }

    /**
     * Null until a saved or fetched config exists; subclasses test it in isExpired.
     */
    protected T config;
    private boolean requesting;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This runs before the subclass's own fields are set, so overrides of isUpdateBlocked and
     * getRequestAction called from here must not depend on them.
     */
    protected BaseService() {
        if (!isUpdateBlocked()) {
            String saved = DataCenter.getString(configKey());
            if (saved != null) {
                config = JSON.parseObject(saved, configType());
            }
        }
    }

    protected abstract boolean isExpired();

    protected abstract String getRequestAction();

    protected boolean isUpdateBlocked() {
        return false;
    }

    protected void onUpdateConfigSuccess() {
        restoreConfig();
    }

    private String configKey() {
        return "CONFIG_" + getRequestAction();
    }

    /**
     * Reads T from the runtime class's direct superclass, e.g. InitConfig for InitConfigService; a
     * class that extends such a subclass without its own type argument has no ParameterizedType
     * superclass, and this cast fails.
     */
    private Type configType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public void checkConfigUpdate() {
        // The flag stops a second request while one is in flight; every outcome clears it.
        if (!isExpired() || requesting) {
            return;
        }
        requesting = true;
        post(getRequestAction(), new HashMap<>(), configType(), new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String action, T response, String rawData) {
                requesting = false;
                // The config is replaced only here; onUpdateConfigSuccess then saves it under
                // CONFIG_ plus the action, e.g. CONFIG_init/config.
                config = response;
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                requesting = false;
                reportConfigError();
            }

            @Override
            public void onPostRequestServerError(String action, String errCode, String errMsg) {
                requesting = false;
                reportConfigError();
            }
        });
    }

    /**
     * Writes the config to the local data, so that the next start reads it back.
     */
    protected void restoreConfig() {
        DataCenter.putString(configKey(), JSON.toJSONString(config));
    }

    protected void reportConfigError() {
        UnityNative.OnEvent("CONFIG_ERROR:" + getRequestAction());
    }

    protected boolean isToday(long time) {
        TimeService timeService = ServiceManager.getService(TimeService.class);
        return timeService.getDay(time) == timeService.getDay(timeService.getCurrentTime());
    }

    protected <R extends BaseRespBean> void postRequest(String action, Map<String, Object> params, RequestHandler<R> handler) {
        // Takes R from the handler's first implemented interface, so the handler must be a class
        // that names a concrete type, such as new RequestHandler<InitConfig>() {}.
        post(action, params, ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0], handler);
    }

    /**
     * POSTs the params as JSON on a background thread; the answer, read as responseType, reaches
     * the handler on the main thread.
     */
    private <R extends BaseRespBean> void post(String action, Map<String, Object> params, Type responseType, RequestHandler<R> handler) {
        new Thread(() -> {
            String rawData = null;
            R response = null;
            try {
                // The action is appended to the XS_SERVER_URL manifest setting, e.g. that base
                // followed by init/config.
                HttpURLConnection connection = (HttpURLConnection) new URL(Utils.getMetaData("XS_SERVER_URL") + action).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(JSON.toJSONBytes(params));
                }
                // An HTTP error status makes getInputStream throw, so that case ends in the catch
                // like a network failure.
                try (InputStream in = connection.getInputStream()) {
                    rawData = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                response = JSON.parseObject(rawData, responseType);
            } catch (Exception e) {
                // Any failure, parsing included, leaves response null and puts the exception's
                // text in rawData, which becomes the fail message.
                rawData = String.valueOf(e);
            }
            // Copies into effectively final locals, because the lambda below cannot capture the
            // reassigned rawData and response.
            String data = rawData;
            R answer = response;
            mainHandler.post(() -> {
                if (answer == null) {
                    handler.onPostRequestFail(action, -1, data);
                } else if (answer.code != 0) {
                    handler.onPostRequestServerError(action, "" + answer.code, answer.msg);
                } else {
                    handler.onPostRequestSuccess(action, answer, data);
                }
            });
        }).start();
    }
}
