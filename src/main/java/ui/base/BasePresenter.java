/*
 * Base presenter that collects Rx subscriptions so one release call cancels them all, holds a
 * result callback view, and builds the common request parameter map.
 */
package ui.base;

import android.text.TextUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.util.HashMap;
import java.util.Map;

import app.util.DeviceInfo;
import app.user.account.UserSession;

public class BasePresenter {

    public CompositeSubscription subscription;
    public ResultCallback view;
    public boolean loading = false;

    /**
     * Static, so shared by every presenter in the process.
     */
    public static boolean loginRequired=false;
    public static boolean networkAvailable=false;
    public static boolean debugEnabled=false;

    public BasePresenter(){
    }

    /**
     * The composite is created on first add and release does not null it, so once released RxJava
     * unsubscribes anything added later immediately.
     */
    public void addSubscription(Subscription subscription) {
        if(null == this.subscription)
            this.subscription = new CompositeSubscription();

        this.subscription.add(subscription);
    }

    public void setView(ResultCallback view) {
        this.view = view;
    }

    public void release(){
        if(null != subscription)
            subscription.unsubscribe();
    }

    /**
     * Returns a new map each call: device ids, package name and network "1" always, userid and
     * token only when non-empty.
     */
    public Map<String, String> getParams(){
        Map<String, String> parMap = new HashMap<String, String>();
        parMap.put("equipment", DeviceInfo.getUniqueId());
        parMap.put("imeil", DeviceInfo.getAndroidId());
        if(!TextUtils.isEmpty(UserSession.getInstance().getUserId()))
            parMap.put("userid", UserSession.getInstance().getUserId());
        if(!TextUtils.isEmpty(UserSession.getInstance().getToken()))
            parMap.put("token", UserSession.getInstance().getToken());
        parMap.put("package_name", DeviceInfo .getAppPackage());
        parMap.put("network", "1");
        return parMap;
    }

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
