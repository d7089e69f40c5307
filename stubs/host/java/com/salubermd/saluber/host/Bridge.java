/*
 * Stand-in for the web page's side of the Cordova bridge (cordova.js), used by the console host and
 * the tests: it starts MainActivity under Robolectric, asks for the bridge secret with the
 * "gap_init:0" prompt, sends calls with _cordovaNative.exec and polls retrieveJsMessages, decoding
 * each plugin result the way cordova.js does.
 */
package com.salubermd.saluber.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.dorbevan.corxNew.BleHeartService;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import com.salubermd.saluber.MainActivity;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ExposedJsApi;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

public class Bridge {
    /** One plugin result as cordova.callbackFromNative receives it. */
    public static class Result {
        public final String callbackId;
        public final boolean ok;
        public final int status;
        public final boolean keep;
        public final String message;

        Result(String callbackId, boolean ok, int status, boolean keep, String message) {
            this.callbackId = callbackId;
            this.ok = ok;
            this.status = status;
            this.keep = keep;
            this.message = message;
        }

        @Override
        public String toString() {
            return callbackId + " " + (ok ? "OK" : "ERROR") + " " + message + (keep ? " keep" : "");
        }
    }

    public final MainActivity activity;
    public final CordovaWebView cordovaWebView;
    public final List<Result> results = new ArrayList<>();
    private final ExposedJsApi cordovaNative;
    private final ThreadPoolExecutor threadPool;
    private final int secret;
    private int nextCallbackId = 1;
    private Consumer<Result> listener = r -> { };

    public Bridge() {
        // the services the Corx plugin binds: Robolectric makes none of its own
        AppServices.bindable(ZhBraceletService.class, BleHeartService.class);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = activity.findViewById(100); // CordovaActivity.createViews() gives the engine's view the id 100
        cordovaWebView = ((CordovaWebViewEngine.EngineView) view).getCordovaWebView();
        WebView webView = (WebView) view;
        ShadowWebView shadowWebView = shadowOf(webView);
        JsPromptResult promptResult = new JsPromptResult(result -> { });
        shadowWebView.getWebChromeClient().onJsPrompt(webView, shadowWebView.getLastLoadedUrl(), "",
                "gap_init:0", promptResult);
        secret = Integer.parseInt(promptResult.getStringResult());
        cordovaNative = (ExposedJsApi) shadowWebView.getJavascriptInterface("_cordovaNative");
        try {
            Field field = CordovaActivity.class.getDeclaredField("cordovaInterface");
            field.setAccessible(true);
            threadPool = (ThreadPoolExecutor) ((CordovaInterface) field.get(activity)).getThreadPool();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setListener(Consumer<Result> listener) {
        this.listener = listener;
    }

    /** cordova.exec(service, action, args): returns the callback id. */
    public String exec(String service, String action, String argsJson) {
        String callbackId = service + nextCallbackId++;
        try {
            int busy = threadPool.getActiveCount(); // Cordova's own page-load watch, for one
            String immediate = cordovaNative.exec(secret, service, action, callbackId, argsJson);
            decode(immediate);
            // what the plugin handed to cordova.getThreadPool() runs now, whatever the machine's load
            Thread.sleep(5); // a task handed to a pool thread counts as active once that thread takes it
            for (int i = 0; i < 1500 && threadPool.getActiveCount() + threadPool.getQueue().size() > busy; i++) {
                Thread.sleep(2);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        poll();
        return callbackId;
    }

    /** Lets ms of time pass: background threads run, the main looper's clock moves on. */
    public void waitFor(long ms) {
        for (long t = 0; t < ms; t += 10) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            AppServices.startRequested();
            poll();
        }
        poll();
    }

    /** Waits up to ms for a result of the callback, and returns its latest one (null when none). */
    public Result await(String callbackId, long ms) {
        int seen = results.size();
        for (long t = 0; t < ms; t += 10) {
            for (int i = seen; i < results.size(); i++) {
                if (results.get(i).callbackId.equals(callbackId)) {
                    return results.get(i);
                }
            }
            waitFor(10);
        }
        return last(callbackId);
    }

    public Result last(String callbackId) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).callbackId.equals(callbackId)) {
                return results.get(i);
            }
        }
        return null;
    }

    public void poll() {
        String batch;
        do {
            try {
                batch = cordovaNative.retrieveJsMessages(secret, false);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            decode(batch);
        } while (batch != null && batch.endsWith("*"));
    }

    /** cordova.js processMessages: "<length> <message>" repeated, '*' when more wait. */
    private void decode(String batch) {
        int at = 0;
        while (batch != null && at < batch.length() && batch.charAt(at) != '*') {
            int space = batch.indexOf(' ', at);
            int length = Integer.parseInt(batch.substring(at, space));
            String message = batch.substring(space + 1, space + 1 + length);
            at = space + 1 + length;
            char kind = message.charAt(0);
            if (kind != 'S' && kind != 'F') {
                continue; // 'J' messages are JavaScript to evaluate: the page has none
            }
            boolean keep = message.charAt(1) == '1';
            int statusEnd = message.indexOf(' ', 2);
            int idEnd = message.indexOf(' ', statusEnd + 1);
            Result result = new Result(message.substring(statusEnd + 1, idEnd), kind == 'S',
                    Integer.parseInt(message.substring(2, statusEnd)), keep, payload(message.substring(idEnd + 1)));
            results.add(result);
            listener.accept(result);
        }
    }

    /** cordova.js unpackMessage: the payload's first letter tells its kind, JSON otherwise. */
    private static String payload(String packed) {
        if (packed.isEmpty()) {
            return "";
        }
        switch (packed.charAt(0)) {
            case 's':
            case 'n':
                return packed.substring(1);
            case 't':
                return "true";
            case 'f':
                return "false";
            case 'N':
                return "null";
            default:
                return packed;
        }
    }
}
