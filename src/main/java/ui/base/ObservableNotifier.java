/*
 * Notifies observers with data; setChanged is required or notifyObservers skips them.
 */
package ui.base;

import java.util.Observable;

public class ObservableNotifier extends Observable {

    public void notifyChange(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
