/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android; not served on Maven Central): the base type of
 * what Fabric.with starts. It does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
