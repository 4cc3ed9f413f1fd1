/*
 * Empty shared base class for login screens, built on the support-library Fragment.
 */
package cn.elrero.gamesdk.core.impl.login

import android.support.v4.app.Fragment

open class BaseLoginFragment : Fragment()
