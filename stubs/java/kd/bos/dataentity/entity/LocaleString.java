// Stand-in for the host platform: a text by language; the default text is the zh_CN one.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleString extends HashMap<String, String> {

    private static final String DEFAULT_LANG = "zh_CN";

    public LocaleString(String text) {
        put(DEFAULT_LANG, text);
    }

    @Override
    public String toString() {
        return get(DEFAULT_LANG);
    }
}
