/*
 * Wraps a list payload under the key list; without setters, only reflection-based parsing fills
 * it.
 */
package lib.android.net.data;

import java.util.List;

/**
 * A list answer: {"list":[...]}.
 */
public class ResultList<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
