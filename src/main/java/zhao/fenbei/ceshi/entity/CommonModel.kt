/*
 * General row model holding an id and text, with an optional drawable and color (-1 when unset).
 * Up to two extra string values are filled by the secondary constructors.
 */
package zhao.fenbei.ceshi.entity

class CommonModel(
        var id: Int,
        var content: String,
        var drawableId: Int = -1,
        var textColor: Int = -1
) {
    var value = ""
    var value1 = ""

    constructor(id: Int, content: String, value: String) : this(id, content) {
        this.value = value
    }

    constructor(id: Int, content: String, value: String, value1: String) : this(id, content, value) {
        this.value1 = value1
    }
}
