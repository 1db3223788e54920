/*
 * Gives a flyco CommonTabLayout a tab with only a title; both icon getters return 0, the resource
 * id meaning none.
 */
package zhao.fenbei.ceshi.entity

import com.flyco.tablayout.listener.CustomTabEntity

/** A text tab of a CommonTabLayout. */
class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title
    override fun getTabSelectedIcon(): Int = 0
    override fun getTabUnselectedIcon(): Int = 0
}
