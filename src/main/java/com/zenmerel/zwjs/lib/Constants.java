/*
 * Shared string keys for the domain lookup, the stored domain and the dialog theme's style name.
 */
package com.zenmerel.zwjs.lib;

public interface Constants {
    String DOMAIN = "DOMAIN";

    /**
     * 获取预域名
     */
    String GET_DOMAIN = "get_pre_domain";

    String LOCAL_DOMAIN = "domain";

    String THEME = "SdklibProgressDialogTheme";
}
