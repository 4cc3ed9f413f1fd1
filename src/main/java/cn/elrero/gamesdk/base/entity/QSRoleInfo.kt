/*
 * A plain holder for role fields, all empty by default. NetworkGateway.reportRole and heartBeat
 * send every field.
 */
package cn.elrero.gamesdk.base.entity

/**
 * 角色信息（接入方填写）
 */
class QSRoleInfo {
    var openId = ""
    var roleId = ""
    var roleName = ""
    var roleLevel = ""
    var roleGender = ""
    var serverNo = ""
    var serverName = ""
    var balance = ""
    var power = ""
    var vipLevel = ""
    var roleCTime = ""
    var roleLevelMTime = ""
    var ext = ""
}
