/*
 * Adds no members of its own to WindowLifecycle.
 */
package com.meizu.comm.core;

public interface ViewLifecycle extends WindowLifecycle {
}
