/*
 * Result callback whose default methods do nothing, so implementers override only what they need.
 */
package ui.base;

public interface ResultCallback {
	
	default void onComplete() {
	}
	
	default void onError(int code, String msg) {
	}
}
