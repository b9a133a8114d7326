/*
 * A marker interface with no methods, so it imposes no contract.
 */
package com.evdelix.channel_base.channel;

public interface IChannelApi {
}
