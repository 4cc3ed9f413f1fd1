/*
 * Plain holder for a game role's details, which AnalyticsManager turns into report parameters;
 * every field is text and starts empty.
 */
package cn.elrero.gamesdk.core.entity

class RoleInfo {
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
