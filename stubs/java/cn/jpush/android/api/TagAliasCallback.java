// Stand-in for JPush's TagAliasCallback: the outcome of JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode 0 = alias and tags stored. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
