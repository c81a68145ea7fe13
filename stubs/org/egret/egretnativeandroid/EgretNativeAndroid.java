// Stand-in for the Egret native runtime (a renderer and JS engine, not rebuilt here). It keeps the
// config, the game URL and the interfaces the app registers, and keeps in order each message the
// app sends to the game; the game's side calls a registered interface through interfaces.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** The runtime made last, which the game's side talks to. */
    public static EgretNativeAndroid last;

    public final Config config = new Config();
    public final Map<String, INativePlayer.INativeInterface> interfaces = new LinkedHashMap<>();
    /** Each message to the game, as "method message". */
    public final List<String> messages = new ArrayList<>();
    public String url;
    public boolean running;
    private final Activity activity;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        last = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public boolean initialize(String url) {
        this.url = url;
        rootFrameLayout = new FrameLayout(activity);
        return true;
    }

    public void callExternalInterface(String method, String message) {
        messages.add(method + " " + message);
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }
}
