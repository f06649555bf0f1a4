package com.meizu.comm.debug;

public final class R {
}
