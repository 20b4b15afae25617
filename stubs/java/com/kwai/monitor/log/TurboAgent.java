// Stand-in for Kuaishou's ad attribution agent (com.kwai.monitor.log.TurboAgent), which no
// registry serves. Written from KuaishouAdapter's calls only: it sends nothing and records each
// call, in order, as "name" or "name:argument", for tests to read.
package com.kwai.monitor.log;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    public static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    public static void init(TurboConfig config) {
        record("init:" + config.appId + "," + config.appName + "," + config.appChannel + "," + config.enableDebug);
    }

    public static void onPageResume() {
        record("onPageResume");
    }

    public static void onPagePause() {
        record("onPagePause");
    }

    public static void onPay(double amount) {
        record("onPay:" + amount);
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole:" + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole:" + level);
    }
}
