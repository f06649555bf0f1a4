// Stand-in for the GDT ad SDK.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
