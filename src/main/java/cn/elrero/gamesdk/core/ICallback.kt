/*
 * Result listener taking an integer status code and a text payload; the floating menu uses it for
 * logout results.
 */
package cn.elrero.gamesdk.core

interface ICallback {
    fun onResult(code: Int, result: String)
}
