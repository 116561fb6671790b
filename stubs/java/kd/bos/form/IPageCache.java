// Stand-in for the host platform: a view's page cache, a map of strings.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
