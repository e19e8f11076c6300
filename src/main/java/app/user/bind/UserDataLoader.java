/*
 * Sends the user, config, reward, gold, ad status and settlement requests and reports each reply
 * to a per-call RequestCallback instead of a view. Every method builds its parameters from
 * getParams, registers the request through addSubscription and observes it on the main thread,
 * where the callback and any shared-state update run. A code of 1 with data is success; errors
 * from the request stream give failure code 3, a null result gives 2, and null data gives 2 or 3
 * depending on the method. Some successes also update shared state: UserSession for user info and
 * profile, AppConfigStore and UserManager for app config, RewardManager for the reward task.
 */
package app.user.bind;

import com.pelvitix.dir.Speed;
import com.pelvitix.dir.games.bean.GoldReceive;
import com.pelvitix.dir.user.bean.AppConfig;
import com.pelvitix.dir.user.bean.RewardConfig;
import com.pelvitix.dir.user.bean.RewardTask;
import com.pelvitix.dir.user.bean.Settlement;
import com.pelvitix.dir.user.bean.UserInfo;

import com.google.gson.reflect.TypeToken;

import rx.Subscriber;

import java.util.List;
import java.util.Map;

import lib.android.net.data.ResultInfo;

import app.net.ApiClient;
import app.net.ApiConfig;
import app.reward.RewardManager;
import app.user.view.RequestCallback;
import app.user.account.UserSession;

import app.util.AppConfigStore;

import rx.android.schedulers.AndroidSchedulers;

import ui.base.BasePresenter;

/**
 * Unlike the cash and record presenters, there is no loading guard here, so each call sends its
 * own request even while an earlier one for the same endpoint is still running.
 */
public class UserDataLoader extends BasePresenter {

    public UserDataLoader() {
    }

    /**
     * Fetches the current user; on success the user is stored in UserSession before the callback
     * runs. A null callback is allowed, and the session is still updated.
     */
    public void loadUserInfo(final RequestCallback callback) {
        Map<String, String> params = getParams();
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getUserInfoUrl(), new TypeToken<ResultInfo<UserInfo>>() {
        }.getType(),
                params,
                debugEnabled,
                loginRequired,
                networkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<UserInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    // Errors from the request stream arrive here with code 3; the message is
                    // whatever the Throwable carries and may be null.
                    callback.onFailure(3, throwable.getMessage());
                }
            }

            @Override
            public void onNext(ResultInfo<UserInfo> result) {
                if (null != result) {
                    // Only code 1 counts as success; any other code goes to onFailure with the
                    // server's own code and message.
                    if (1 == result.getCode()) {
                        if (result.getData() != null) {
                            //全局保存最新的用户信息
                            UserSession.getInstance().setUserInfo(result.getData());
                            if (callback != null) {
                                callback.onSuccess(result.getData());
                            }
                        } else {
                            if (callback != null) {
                                // A success code with null data reports 3 here, while
                                // loadAppConfig reports 2 for the same case, so callers that
                                // branch on the code need to check per method.
                                callback.onFailure(3, "data is empty");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(result.getCode(), result.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        // A null result reports 2 in every method of this class.
                        callback.onFailure(2, "data is empty");
                    }
                }
            }
        }));
    }

    /**
     * Fetches the app configuration; on success it is written to AppConfigStore and then handed to
     * UserManager, which also passes its ad code config to AdCodeManager.
     */
    public void loadAppConfig(final RequestCallback callback) {
        Map<String, String> params = getParams();
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getAppConfigUrl(), new TypeToken<ResultInfo<AppConfig>>() {
        }.getType(),
                params,
                debugEnabled,
                loginRequired,
                networkAvailable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultInfo<AppConfig>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(3, throwable.getMessage());
                }
            }

            @Override
            public void onNext(ResultInfo<AppConfig> result) {
                if (null != result) {
                    if (1 == result.getCode()) {
                        if (result.getData() != null) {
                            //全局保存最新的应用配置
                            AppConfigStore.getInstance().saveConfig(Speed.getInstance().getContext(), result.getData());
                            // Must stay inside the null check, because setAppConfig reads the ad
                            // code config from the object it is given.
                            UserManager.getInstance().setAppConfig(result.getData());
                            if (callback != null) {
                                callback.onSuccess(result.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2, "data is empty");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(result.getCode(), result.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(2, "data is empty");
                    }
                }
            }
        }));
    }

    /**
     * Fetches reward tasks for a position and count and keeps the first task in RewardManager; the
     * callback still gets the whole RewardConfig.
     */
    public void loadReward(String position, String num, final RequestCallback callback) {

        Map<String, String> params = getParams();
        params.put("num", num);
        params.put("position", position);
        // Every reward request carries debug=11, set here and independent of the debugEnabled flag
        // passed to request.
        params.put("debug", "11");
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getRewardConfigUrl(), new TypeToken<ResultInfo<RewardConfig>>() {
        }.getType(), params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<RewardConfig>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure(3, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<RewardConfig> result) {
                        if (null != result) {
                            if (1 == result.getCode()) {
                                // Null data counts as an empty list here instead of a failure:
                                // with code 1 the task is cleared and onSuccess receives null.
                                // Only the first task is kept, e.g. a list [t1, t2] stores t1.
                                List<RewardTask> rewardTaskConfigList = result.getData() == null ? null : result.getData().getList();
                                if (null != rewardTaskConfigList && rewardTaskConfigList.size() > 0) {
                                    RewardManager.getInstance().setRewardTask(rewardTaskConfigList.get(0));
                                } else {
                                    RewardManager.getInstance().setRewardTask(null);
                                }
                                if (callback != null) {
                                    callback.onSuccess(result.getData());
                                }
                            } else {
                                // A non-success code also clears the stored task, while a null
                                // result or a stream error leaves the previous task in place.
                                RewardManager.getInstance().setRewardTask(null);
                                if (callback != null) {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2, "data is empty");
                            }
                        }
                    }
                }));
    }

    /**
     * Same handling as loadUserInfo against the profile URL; both write UserSession, so when the
     * two run together the reply processed last decides the stored user.
     */
    public void loadUserProfile(final RequestCallback callback) {

        Map<String, String> params = getParams();
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getUserProfileUrl(), new TypeToken<ResultInfo<UserInfo>>() {
        }.getType(), params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<UserInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<UserInfo> result) {
                        if (null != result) {
                            if (1 == result.getCode()) {
                                if (result.getData() != null) {
                                    //全局保存最新的用户信息
                                    UserSession.getInstance().setUserInfo(result.getData());
                                    if (callback != null) {
                                        callback.onSuccess(result.getData());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(3, "data is empty");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2, "data is empty");
                            }
                        }
                    }
                }));
    }

    /**
     * Sends the video code, cpm values and ad source as video_code, cpm, cpm_extra and ad_source;
     * the GoldReceive reply goes to the callback and no shared state is changed.
     */
    public void claimGold(String code, String cpm, String cpm_extra, String ad_source, final RequestCallback callback) {

        Map<String, String> params = getParams();
        params.put("video_code", code);
        params.put("cpm", cpm);
        params.put("cpm_extra", cpm_extra);
        params.put("ad_source", ad_source);
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getGoldReceiveUrl(), new TypeToken<ResultInfo<GoldReceive>>() {
        }.getType(), params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<GoldReceive>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<GoldReceive> result) {
                        if (null != result) {
                            if (1 == result.getCode()) {
                                // A success code with null data reports 3, as in loadUserInfo.
                                if (result.getData() != null) {
                                    if (callback != null) {
                                        callback.onSuccess(result.getData());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(3, "data is empty");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2, "data is empty");
                            }
                        }
                    }
                }));
    }

    /**
     * Sends type, ad_source and ad_code; the reply is parsed as UserInfo but, unlike loadUserInfo,
     * is not stored in UserSession.
     */
    public void loadAdStatus(String type, String ad_source, String ad_code, final RequestCallback callback) {

        Map<String, String> params = getParams();
        params.put("type", type);
        params.put("ad_source", ad_source);
        params.put("ad_code", ad_code);
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getAdStatusUrl(), new TypeToken<ResultInfo<UserInfo>>() {
        }.getType(), params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<UserInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<UserInfo> result) {
                        // With no callback the reply is dropped, since this method has no side
                        // effect to apply.
                        if (null == callback) {
                            return;
                        }
                        if (null != result) {
                            if (1 == result.getCode()) {
                                if (result.getData() != null) {
                                    callback.onSuccess(result.getData()
                                    );
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(3, "data is empty");
                                    }
                                }
                            } else {
                                callback.onFailure(result.getCode(), result.getMessage());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2, "data is empty");
                            }
                        }
                    }
                }));
    }

    /**
     * Requests a Settlement by id and type; a success code with null data reports 3.
     */
    public void loadSettlement(String id, String type, final RequestCallback callback) {

        Map<String, String> params = getParams();
        params.put("id", id);
        params.put("type", type);
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getSettlementUrl(), new TypeToken<ResultInfo<Settlement>>() {
        }.getType(), params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<Settlement>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<Settlement> result) {
                        if (null != result) {
                            if (1 == result.getCode()) {
                                if (result.getData() != null) {
                                    if (callback != null) {
                                        callback.onSuccess(result.getData());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(3, "data is empty");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2, "data is empty");
                            }
                        }
                    }
                }));
    }

    /**
     * Same handling as loadSettlement but sends only type, to a separate URL, and expects the same
     * Settlement shape.
     */
    public void loadSettlementByType(String type, final RequestCallback callback) {

        Map<String, String> params = getParams();
        params.put("type", type);
        addSubscription(ApiClient.getInstance().request(ApiConfig.getInstance().getSettlementByTypeUrl(), new TypeToken<ResultInfo<Settlement>>() {
        }.getType(), params, debugEnabled, loginRequired, networkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<Settlement>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (callback != null) {
                            callback.onFailure(3, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<Settlement> result) {
                        if (null != result) {
                            if (1 == result.getCode()) {
                                if (result.getData() != null) {
                                    if (callback != null) {
                                        callback.onSuccess(result.getData());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(3, "data is empty");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(2, "data is empty");
                            }
                        }
                    }
                }));
    }
}
