/*
 * Lazily builds a Strings object from an encoded byte blob that ByteCodec decodes and Gson parses,
 * and caches it on the singleton.
 */
package app.util;

import com.game.Speed;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvitix.dir.games.bean.Strings;

import lib.core.common.util.ByteCodec;

public class StringsHolder {
    public volatile static StringsHolder instance;

    public Strings strings;

    public static StringsHolder getInstance() {
        if (instance == null) {
            synchronized (StringsHolder.class) {
                if (instance == null) {
                    instance = new StringsHolder();
                }
            }
        }
        return instance;
    }

    public Strings getStrings() {
        try {
            if (strings == null) {
                // The decoded bytes are turned into text with the platform default charset before
                // parsing.
                strings = new Gson().fromJson(new String(ByteCodec.decode(Speed.speed())), new TypeToken<Strings>() {
                }.getType());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A failed decode or parse leaves an empty Strings, which is then cached, so the decode is
        // not retried.
        if (strings == null) strings = new Strings();
        return strings;
    }
}
