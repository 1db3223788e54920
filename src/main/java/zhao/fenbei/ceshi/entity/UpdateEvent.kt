/*
 * Event that carries a record id along with a type name and a name.
 */
package zhao.fenbei.ceshi.entity

class UpdateEvent(val id: Long, val typeName: String, val name: String)
