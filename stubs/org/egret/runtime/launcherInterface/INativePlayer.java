// Stand-in for the Egret native runtime's player interface: only the JS interface callback.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
