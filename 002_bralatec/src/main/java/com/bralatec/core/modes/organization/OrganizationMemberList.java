package com.bralatec.core.modes.organization;

import com.bralatec.core.modes.message.FriendList;

/**
 * Members of an organisation.
 */
public class OrganizationMemberList extends FriendList {
}
