package com.meizu.comm.core;

/**
 * A page that ActivityRouter creates for the targetActivity named in an Intent.
 */
public class AdActivity {

    /**
     * No-arg constructor, so that ActivityRouter can create the page from its class alone.
     */
    public AdActivity() {
    }
}
