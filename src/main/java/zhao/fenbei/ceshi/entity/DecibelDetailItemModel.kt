/*
 * Holds a title and a value together, both as mutable strings.
 */
package zhao.fenbei.ceshi.entity

class DecibelDetailItemModel(
    var title: String,
    var value:String
) {
}
