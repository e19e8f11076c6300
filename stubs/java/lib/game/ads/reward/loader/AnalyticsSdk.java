// Stand-in for the ad library's analytics switch: it only keeps the test-mode flag.
package lib.game.ads.reward.loader;

public class AnalyticsSdk {

    public volatile static AnalyticsSdk instance;

    public boolean testMode;

    public static AnalyticsSdk getInstance() {
        if (instance == null) {
            synchronized (AnalyticsSdk.class) {
                if (instance == null) {
                    instance = new AnalyticsSdk();
                }
            }
        }
        return instance;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
