/*
 * Holds the Egret player options that EgretManager.initEgret copies into the native player's
 * config. Values are set through the nested Builder, whose fields start at defaults: FPS display
 * off, log interval 30, native rendering not disabled, no cache clearing, loading timeout 0, and
 * immersive mode and cutout on. Builder.builder() copies these values into a new EgretBuilder.
 */
package com.zenmerel.zwjs.lib;

public class EgretBuilder {
    /**
     * [可选配置] 显示FPS，用于性能测试维优
     */
    public boolean showFPS;
    /**
     * [可选配置] FPS浮窗刷新频率
     */
    public int fpsLogTime;
    /**
     * [可选配置] 是否禁用原生渲染
     */
    public boolean disableNativeRender;
    /**
     * [可选配置] 清理缓存
     */
    public boolean clearCache;
    /**
     * [可选配置] 开机的时候初始化超时配置
     */
    public long loadingTimeout;
    /**
     * [可选配置] 是否开启沉浸模式
     */
    public boolean immersiveMode;
    /**
     * [可选配置] 是否使用cutout（刘海屏）
     */
    public boolean useCutout;

    /**
     * Copies every Builder field at construction, so later setter calls on the Builder do not
     * change an instance already built; for example, new Builder().showFPS(true).builder() gives
     * showFPS true with fpsLogTime 30.
     */
    public EgretBuilder(Builder builder) {
        showFPS = builder.showFPS;
        fpsLogTime = builder.fpsLogTime;
        disableNativeRender = builder.disableNativeRender;
        clearCache = builder.clearCache;
        loadingTimeout = builder.loadingTimeout;
        immersiveMode = builder.immersiveMode;
        useCutout = builder.useCutout;
    }

    /**
     * Each setter returns this so calls can be chained, and builder() can be called more than
     * once, each time giving a separate snapshot.
     */
    public static class Builder {
        /**
         * [可选配置] 显示FPS，用于性能测试维优
         */
        private boolean showFPS = false;
        /**
         * [可选配置] FPS浮窗刷新频率
         */
        private int fpsLogTime = 30;
        /**
         * [可选配置] 是否禁用原生渲染
         */
        private boolean disableNativeRender = false;
        /**
         * [可选配置] 清理缓存
         */
        private boolean clearCache = false;
        /**
         * [可选配置] 开机的时候初始化超时配置
         */
        private long loadingTimeout = 0;
        /**
         * [可选配置] 是否开启沉浸模式
         */
        private boolean immersiveMode = true;
        /**
         * [可选配置] 是否使用cutout（刘海屏）
         */
        private boolean useCutout = true;

        public Builder() {

        }

        public EgretBuilder builder() {
            return new EgretBuilder(this);
        }

        public Builder showFPS(boolean showFPS) {
            this.showFPS = showFPS;
            return this;
        }

        public Builder fpsLogTime(int fpsLogTime) {
            this.fpsLogTime = fpsLogTime;
            return this;
        }

        public Builder disableNativeRender(boolean disableNativeRender) {
            this.disableNativeRender = disableNativeRender;
            return this;
        }

        public Builder clearCache(boolean clearCache) {
            this.clearCache = clearCache;
            return this;
        }

        public Builder loadingTimeout(long loadingTimeout) {
            this.loadingTimeout = loadingTimeout;
            return this;
        }

        public Builder immersiveMode(boolean immersiveMode) {
            this.immersiveMode = immersiveMode;
            return this;
        }

        public Builder useCutout(boolean useCutout) {
            this.useCutout = useCutout;
            return this;
        }
    }
}
