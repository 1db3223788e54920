/*
 * Plain holder of four usage counters, each starting at zero.
 */
package zhao.fenbei.ceshi.entity

class UseCountModel {
    var freeCount: Int = 0//免费次数
    var useNumber: Int = 0//已使用次数
    var remainCount: Int = 0    //剩余次数
    var haveNumber: Int = 0        //已有总次数

}
