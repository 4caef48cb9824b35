/*
 * Declares an empty final type with no members or behavior.
 */
package com.cloud.utils;

public final class Placeholder {
}
