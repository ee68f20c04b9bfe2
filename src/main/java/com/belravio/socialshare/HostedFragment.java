/*
 * Empty marker interface that QueuedFragment implements, giving hosted fragments one common type.
 */
package com.belravio.socialshare;

public interface HostedFragment {
}
