/*
 * Marker interface that declares no methods, so a holder cannot invoke anything on it.
 */
package com.quaririo.ghwwebview;

public interface ViewCallback {
}
