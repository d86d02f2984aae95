package com.bralatec.plugins.exchange.modes.responseBean;

import com.bralatec.core.modes.message.FriendList;

/**
 * Users of the tenant (friends or search results).
 */
public class TenantUsers extends FriendList {
}
