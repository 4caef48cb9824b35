/*
 * Declares an empty interface with no methods for other types to implement.
 */
package com.cloud.android.api.model;

public interface CloudMarker {
}
