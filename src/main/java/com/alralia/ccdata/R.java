package com.alralia.ccdata;

/**
 * @Description
 * <p>
 * 资源代码
 */
public final class R {

    private R() {
        // empty
    }
}
