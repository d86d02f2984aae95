/*
 * Builds the request body for adding members to a group: a group id plus a list of NdMember
 * entries. One constructor converts GroupMemberConfigDTO items; the other takes NdMember items as
 * they are. fastjson writes the list under the name Contents.
 */
package com.bralatec.core.modes.userGroup.configParam;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralatec.common.dto.action.GroupMemberConfigDTO;
import com.bralatec.core.modes.userGroup.configParam.baseMember.NdMember;

import java.util.ArrayList;

public class AddMemberConfig {

    private int Gid;


    private ArrayList<NdMember> Content;



    public AddMemberConfig(ArrayList<GroupMemberConfigDTO> content, int gid) {

        this.Gid = gid;

        this.Content = new ArrayList<>();

        for (GroupMemberConfigDTO member : content){

            // Turns the DTO's admin boolean into 1 or 0 and passes role id, that number and target
            // id in this order; a null content list throws NullPointerException here.
            this.Content.add(new NdMember(member.getRoleId(),member.isAdmin()? 1:0,member.getTargetId()));

        }

    }

    public AddMemberConfig(int gid, ArrayList<NdMember> content) {
        Gid = gid;
        Content = content;
    }

    @JSONField(name="Gid")
    public int getGid() {
        return Gid;
    }

    public void setGid(int gid) {
        Gid = gid;
    }

    @JSONField(name = "Contents")
    public ArrayList<NdMember> getContent() {
        return Content;
    }

    public void setContent(ArrayList<NdMember> content) {
        Content = content;
    }
}
