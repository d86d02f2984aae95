package com.bralatec.core.modes.organization;

import com.bralatec.core.modes.message.FriendList;

/**
 * Users not yet in an organisation.
 */
public class NeedToOrganizationUserList extends FriendList {
}
