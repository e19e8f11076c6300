/*
 * Two-way result callback shared by the user, config, reward and settlement requests.
 */
package app.user.view;

/**
 * Outcome of a user, config, reward or settlement request: onSuccess with the parsed data, or
 * onFailure with the server code (or a local one) and its message.
 */
public interface RequestCallback {

    /**
     * The data is passed as Object, so each caller casts it to the type its request returns.
     */
    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
